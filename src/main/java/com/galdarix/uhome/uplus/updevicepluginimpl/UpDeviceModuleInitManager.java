/*
 * Registers the device plugin with the plugin manager and then sets up this module's logging,
 * once, through a lazily created singleton.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;
import com.galdarix.uhome.uplus.pluginapi.updevice.UpDevicePlugin;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UpDevice 插件接口实现模块初始化.
 */

public class UpDeviceModuleInitManager {

    private AtomicBoolean hasInit = new AtomicBoolean(false);

    public static UpDeviceModuleInitManager getInstance() {
        return UpDeviceModuleInitManager.Singleton.INSTANCE;
    }

    private static final class Singleton {
        /**
         * Created on the first getInstance call; class initialization makes that creation happen
         * once even under concurrent calls.
         */
        private static final UpDeviceModuleInitManager INSTANCE = new UpDeviceModuleInitManager();
    }

    public void init() {
        // The flag is set before registering, so every later call returns at once, even if the
        // first has not finished.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // 注册设备能力提供插件接口
        UplusPluginManager.getInstance().registerPlugin(UpDevicePlugin.class, new UpDeviceModule());

        UpdevicePluginImplLog.initialize();
    }

}
