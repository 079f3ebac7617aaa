/*
 * Reads firmware-over-the-air progress over HTTP and starts a cloud firmware push for the one
 * device whose id is fixed at construction. queryFotaStatus turns the HTTP progress response into
 * a FOTAStatusInfo. upgradeDevice checks, in order, that the SDK is started, the parameters,
 * whether the device is present, its connection status and its channel, then hands off to
 * CloudDevice.pushDeviceFotaInfo. Before the push it calls clearIfNotEmpty, inherited from
 * FotaStatusTracker. The inherited timeout hook is overridden to do nothing.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.DeviceOTAProgressCheckRes;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

public final class FotaRequester extends FotaStatusTracker implements FotaOperation {

    private final String deviceId;

    public FotaRequester(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void queryFotaStatus(final ICallback<FOTAStatusInfo> callback) {
        // With no callback there is nowhere to deliver a result, so no request is sent.
        if (callback == null) {
            return;
        }
        HttpRequestManager.getInstance().getFOTAProgress(this.deviceId, new IResponseCallback<DeviceOTAProgressCheckRes>() {

            @Override
            public void onSuccess(DeviceOTAProgressCheckRes response) {
                handleResponse(response);
            }

            @Override
            public void onError(Exception error) {
                // Any transport exception is reported as a timeout error, and the exception itself
                // is not passed on.
                callback.onFailure(ErrorConst.ERR_USDK_TIMEOUT.toError());
            }

            public void handleResponse(DeviceOTAProgressCheckRes response) {
                if (response == null) {
                    callback.onFailure(ErrorConst.ERR_USDK_TIMEOUT.toError());
                    return;
                }
                int progress = 0;
                // When devIsUpgrading equals 2, progress is set to 100 and upgradeStatus is not
                // read.
                if (response.getDevIsUpgrading() == 2) {
                    progress = 100;
                } else {
                    String upgradeStatus = response.getUpgradeStatus();
                    try {
                        // upgradeStatus is parsed as a decimal string, so "45" gives 45. A null or
                        // non-numeric value throws NumberFormatException, which is only logged,
                        // and progress stays 0.
                        progress = Integer.parseInt(upgradeStatus);
                    } catch (NumberFormatException e) {
                        uSDKLogger.d("getFOTAProgress with NumberFormatException %s", upgradeStatus);
                    }
                }
                FOTAStatusInfo statusInfo = new FOTAStatusInfo(progress, uSDKError.RET_USDK_OK, response.getTraceId(), 0);
                callback.onSuccess(statusInfo);
            }
        });
    }

    @Override
    public void upgradeDevice(DeviceFOTAInfo deviceFOTAInfo, final ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        // Both firmware id and trace id must be non-empty. Without them the push is never
        // attempted.
        if (deviceFOTAInfo == null || TextUtils.isEmpty(
                deviceFOTAInfo.getFirmwareID()) || TextUtils.isEmpty(deviceFOTAInfo.getTraceID())) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        AbsControlDevice device = CloudControlService.getInstance().getDevice(deviceId);
        if (device == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        // Only CONNECTED and READY pass. Any other status gets the same not-connected error as a
        // missing device.
        if (device.getDeviceStatus() != DeviceStatus.STATUS_CONNECTED
                && device.getDeviceStatus() != DeviceStatus.STATUS_READY) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        // Devices whose channel is not Wi-Fi are rejected with a distinct not-supported error.
        if (DeviceChannel.isNotWifi(device.getChannel())) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA.toError());
            return;
        }

        // Tracked state is cleared before the push. The cast that follows relies on
        // CloudControlService returning CloudDevice instances.
        clearIfNotEmpty();
        ((CloudDevice) device).pushDeviceFotaInfo(deviceFOTAInfo, callback);
    }

    /**
     * Nothing happens when the inherited tracker times out.
     */
    @Override
    protected void timeout() {

    }
}
