package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;

/**
 * Resource updates come either as raw bytes through onReceive or as decoded JSON text through
 * onReceiveDecodeResource.
 */
public interface IuSDKDeviceListenerWithResource extends IuSDKDeviceListener {

    /**
     * 资源更新通知
     *
     * @param accessor
     * @param resourceId
     * @param content
     */
    void onReceive(uSDKDevice accessor, String resourceId, byte[] content);

    /**
     * 资源更新通知-含具体解析成json格式内容
     *
     * @param accessor
     * @param resourceId
     * @param content
     */
    void onReceiveDecodeResource(uSDKDevice accessor, String resourceId, String content);

}
