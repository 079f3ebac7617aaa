package com.galdarix.uhome.usdk.bind;

/**
 * 自动切换绑定对外回调接口
 */

public interface IAutoBindCallback<R> extends IBindCallback <R> {
    /**
     * 自动切换设备模式
     * @param ssid WiFi名
     */
    void switchToSoftApRequest(String ssid);
}
