/*
 * Mesh proxy callback that is also a void result callback; by default a deletion only logs the
 * proxy address at debug level.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.service.entity.ProxyInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;

public interface MeshProxyListener extends MeshProxyCallback, ICallback<Void> {
    @Override
    default void onDeviceDel(ProxyInfo proxyInfo) {
        uSDKLogger.d("on proxy DeviceDel: address = %s", proxyInfo.getAddress());
    }
}
