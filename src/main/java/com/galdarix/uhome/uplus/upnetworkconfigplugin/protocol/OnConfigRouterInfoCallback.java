package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

/**
 * 配网结果回调接口
 */
public interface OnConfigRouterInfoCallback {
    /**
     * 设备端配网成功。
     *
     * @param wiFiInfo 返回给设备的路由器信息
     */
    public void onSuccess(WiFiInfo wiFiInfo);

    /**
     * 设备端配网失败。
     *
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    public void onFailure(int errorCode, String msg);
}
