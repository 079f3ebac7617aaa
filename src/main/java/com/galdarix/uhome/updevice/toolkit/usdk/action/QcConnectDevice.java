/*
 * Wraps a quick-connect request to one device as a single-result RxJava Observable. On
 * subscription, execute reads the device id and a timeout listener from the params map and stores
 * both in fields. It rejects the call if either value is missing, then asks the device delegate to
 * quick-connect. The callback's success branch emits one SUCCESS result and completes. The failure
 * branch turns the error code and description into an exception and ends the stream with it.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IQcConnectCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.QCConnectDeviceTimeoutType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.QcConnectTimeoutListener;

import io.reactivex.Observable;

import java.util.Map;

public class QcConnectDevice extends WifiDeviceAction {
    public static final String NAME = "QcConnectDevice";
    public static final String QCCONNECT_TIMEOUT_LISTENER = "qcconnect-timeout-listener";
    /**
     * Static, so it holds the id passed to the latest execute call across all instances of this
     * class.
     */
    private static String mDeviceId;
    /**
     * Replaced on each execute with the listener from the params; a null value makes that execute
     * fail before any connect is attempted.
     */
    QcConnectTimeoutListener listener = null;
    public QcConnectDevice(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(
            final Map<String, ?> params) {
        // The body runs only when a subscriber arrives. RxJava delivers any exception thrown
        // inside it, such as the missing-params one below, to the subscriber through onError
        // rather than to the caller of execute.
        return Observable.create(emitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                mDeviceId = deviceId;
                listener = getParam(params, QCCONNECT_TIMEOUT_LISTENER, QcConnectTimeoutListener.class);
            }

            WifiDeviceToolkitLog.logger().info("QcConnectDevice.execute 设备开始连接start, deviceId = {}", deviceId);
            // Both values are required. Params holding only "usdk-device-id", for example, still
            // raise MissingParamsException naming both keys.
            if (UpDeviceHelper.isBlank(deviceId)  || listener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", QCCONNECT_TIMEOUT_LISTENER);
            }

            UsdkDeviceDelegate device = getDevice(deviceId);
            device.qcConnect(new IQcConnectCallbackDelegate<Void>(){
                @Override
                public void onSuccess(Void data) {
                    WifiDeviceToolkitLog.logger().info("QcConnectDevice.qcConnect onSuccess, success ");
                    // The data is typed Void, so it is normally null and the result message
                    // becomes the empty string.
                    UpDeviceResult success = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, data == null ? "" : String.valueOf(data));
                    emitter.onNext(success);
                    emitter.onComplete();
                }

                @Override
                public void onTimeout(QCConnectDeviceTimeoutType type) {
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    // The numeric error code is kept as a string next to the description, under
                    // the FAILURE result code.
                    UpDeviceException upDeviceException = new UpDeviceException(
                        UpDeviceResult.ErrorCode.FAILURE, String.valueOf(error.getCode()),error.getDescription());
                    WifiDeviceToolkitLog.logger().info("QcConnectDevice.qcConnect fail, upDeviceException = {}", upDeviceException.toString());
                    emitter.onError(upDeviceException);
                }
            });
        });
    }
}
