/*
 * Reports the control state of one device. execute validates the id from the parameter map,
 * resolves the device, and reads getDeviceControlState directly without conversion. It emits the
 * state once with SUCCESS before completing, and the whole body runs synchronously inside
 * subscribe.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceControl extends WifiDeviceAction {

    public static final String NAME = "getDeviceControl";

    public GetDeviceControl(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        // Deferred until subscription; a blank id is thrown here and arrives as onError, not as a
        // result with an error code.
        return Observable.create(e -> {
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // Unlike the connection and online actions, no WifiDeviceHelper conversion is applied,
            // because the delegate already returns the shared UpDeviceControlState type.
            UpDeviceControlState controlState = usdkDeviceDelegate.getDeviceControlState();

            // The state value, null included, is passed through unchanged under SUCCESS.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, controlState);
            WifiDeviceToolkitLog.logger().info("GetDeviceControl.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
