/*
 * Forwards a video transfer request for a device through the cloud user's bindDevice call. It
 * reports the outcome through one callback: a null error with the response string on success, or
 * an error with an empty string otherwise.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.usdk.api.interfaces.VideoTransferCallback;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * 视频转发接口
 */
public class VideoTransfer {

    public static void sendRequest(String deviceId, String payload, int port, final VideoTransferCallback callback) {

        uSDKLogger.d("VideoTransfer", "sendRequest devID = %s, payload = %s", deviceId, payload);
        // Without a callback nothing is sent, since no result could be delivered.
        if (callback == null) {
            return;
        }
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        // When there is no cloud user, the callback is answered at once with the cloud-offline
        // error and the cloud is never called.
        if (cloudUser != null) {
            cloudUser.bindDevice(deviceId, payload, port, new ICallback<String>() {

                @Override
                public void onSuccess(String s) {

                    uSDKLogger.d("VideoTransfer", "videoTransfer onSuccess s = %s", s);
                    //回调onCallback方法
                    callback.onCallback(null, s);
                }

                @Override
                public void onFailure(uSDKError error) {

                    uSDKLogger.d("VideoTransfer", "videoTransfer onFailure error = %s", error.toString());
                    //回调onCallback方法
                    callback.onCallback(error, "");
                }
            });
        } else {
            //回调onCallback方法
            callback.onCallback(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError(), "");
        }
    }

}
