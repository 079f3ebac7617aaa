/*
 * Does the same work as SubscribeResource, but the final step calls the toolkit's
 * attachDecodeResource instead of attachResource. The chain is written with lambdas. deviceId and
 * resName are read on the caller's thread and captured by both stages. The first stage validates,
 * finds the device, requires the preset receiver and a WifiDeviceToolkit, attaches the receiver
 * and emits the toolkit on an io thread. The flatMap result is sent to the page on the main
 * thread, and every error goes to throwableConsumer(handler, event).
 */
package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceReceiver;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SubscribeResourceWithDecode extends DeviceModuleAction {

    /**
     * The receiver is shared across calls and set through setUpDeviceReceiver. It is read when the
     * io-thread block runs, not when execute is entered.
     */
    private UpDeviceReceiver upDeviceReceiver;

    public SubscribeResourceWithDecode(UpDeviceJsonAdapter bridge, UpDeviceCenter deviceCenter) {
        super(bridge, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter bridge, H5Event event, H5BridgeContext handler) {

        // Read once here so that the validation and attachDecodeResource use identical values.
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        String resName = NebulaHelper.optString(event.getParam(), "resName");

        Observable.<WifiDeviceToolkit>create(emitter -> {
            // Uses NebulaHelper.isBlank rather than TextUtils.isEmpty. Either value failing the
            // check ends the call with "900003".
            if (NebulaHelper.isBlank(deviceId) || NebulaHelper.isBlank(resName)) {
                emitter.onError(new UpNebulaException("900003"
                    , "非法参数错误"));
                return;
            }

            UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
            if (device == null) {
                String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                emitter.onError(new UpNebulaException(code, info));
                return;
            }

            // This check follows the device lookup, so an unknown device is reported before a
            // missing receiver.
            if (upDeviceReceiver == null) {
                String code = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode();
                String info = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo();
                emitter.onError(new UpNebulaException(code, info));
                return;
            }

            // Any toolkit that is not a WifiDeviceToolkit, including null, fails with
            // SUBSCRIBE_RESOURCE_ERROR before the receiver is attached.
            UpDeviceToolkit toolkit = device.getBroker().getToolkit();
            if (!(toolkit instanceof  WifiDeviceToolkit)) {
                String code = UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getCode();
                String info = UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getInfo();
                emitter.onError(new UpNebulaException(code, info));
                return;
            }

            WifiDeviceToolkit wifiToolkit = (WifiDeviceToolkit) toolkit;
            // The receiver is attached before the decode subscription is requested, so it is
            // registered when attachDecodeResource starts.
            device.attachReceiver(upDeviceReceiver);
            emitter.onNext(wifiToolkit);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(toolkit -> toolkit.attachDecodeResource(deviceId, resName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                           // Success replies with a null payload. Failure replies with the parsed
                           // device code, and its message is built from extraCode, extraInfo and
                           // extraData.
                           if (result.isSuccessful()) {
                               JSONObject jsonObject = CommonResultHelper.obtainSuccessResult(null);
                               NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                               handler.sendBridgeResult(jsonObject);
                           } else {
                               // The parsed code is sent as the outer code, not wrapped under a
                               // generic failure code.
                               String code = DeviceHelper.parseError(result.getErrorCode());
                               String info = result.getExtraData();
                               JSONObject jsonObject = CommonResultHelper.obtainCommonResult(code,
                                       "extraCode='" + result.getExtraCode() + "', extraInfo='" + result.getExtraInfo() + "', extraData = "
                                               + info);
                               NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                               handler.sendBridgeResult(jsonObject);
                           }
                        }, throwableConsumer(handler, event));
    }

    public UpDeviceReceiver getUpDeviceReceiver() {
        return upDeviceReceiver;
    }

    /**
     * Must be set before execute. Changing it later only affects later calls.
     */
    public void setUpDeviceReceiver(UpDeviceReceiver upDeviceReceiver) {
        this.upDeviceReceiver = upDeviceReceiver;
    }
}
