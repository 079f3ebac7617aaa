/*
 * Receives mesh proxy devices as they appear or disappear.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.search.service.entity.ProxyInfo;

public interface MeshProxyCallback{
    void onDeviceDel(ProxyInfo proxyInfo);
    void onDeviceAdd(ProxyInfo proxyInfo);
}
