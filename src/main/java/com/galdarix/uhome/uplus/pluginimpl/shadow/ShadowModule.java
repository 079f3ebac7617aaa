/*
 * Bridges the plugin shadow interface onto the shadow integration library. The init check is
 * forwarded unchanged. A download hands the library an adapter callback that relays success and
 * converts the library's failure exception into the plugin API's own exception type.
 */
package com.galdarix.uhome.uplus.pluginimpl.shadow;

import com.galdarix.uhome.uplus.pluginapi.shadow.ShadowPlugin;
import com.galdarix.uhome.uplus.pluginapi.shadow.ShadowPluginProcessCallBack;
import com.galdarix.uhome.upshadow.common.error.ShadowException;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;

public class ShadowModule implements ShadowPlugin {

    @Override
    public boolean isPluginInitFinish(String pluginKey) { // 判断插件是否已经初始化完成并加载 如果已加载，则可以直接进入插件
        return ShadowIntegrationInjection.Companion.isPluginInitFinish(pluginKey);
    }

    @Override
    public void downloadAndInitPlugin(String pluginKey, ShadowPluginProcessCallBack callBack) {
        // The adapter is needed because the library and the plugin API each declare their own
        // callback and exception classes. With a null caller callback the download still runs, but
        // both outcomes are dropped.
        ShadowIntegrationInjection.Companion.downloadAndInitPlugin(pluginKey, new com.galdarix.uhome.upshadow.integration.process.ShadowPluginProcessCallBack() {

            @Override
            public void onProcessSuccess() {
                if (callBack != null) {
                    callBack.onProcessSuccess();
                }
            }

            @Override
            public void onProcessFail(ShadowException e) {
                if (callBack != null) {
                    com.galdarix.uhome.uplus.pluginapi.shadow.entity.ShadowException shadowException;
                    // Only the error code and message are carried over, so the caller sees the
                    // code the library reported.
                    shadowException = new com.galdarix.uhome.uplus.pluginapi.shadow.entity.ShadowException(
                            e.getErrorCode(), e.getMessage());
                    callBack.onProcessFail(shadowException);
                }
            }
        });
    }
}
