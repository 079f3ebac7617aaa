/*
 * Reports the real online status of one device. execute validates the id, resolves the device, and
 * converts getOnlineState with WifiDeviceHelper.parseDeviceRealOnline into an UpDeviceRealOnline.
 * It emits that value once with SUCCESS before completing, and everything runs synchronously
 * inside subscribe.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceOnlineStatus extends WifiDeviceAction {

    public static final String NAME = "getDeviceOnlineStatus";

    public GetDeviceOnlineStatus(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        // Cold: nothing is read until a subscriber arrives, and each subscription reads the state
        // afresh, so a stored Observable reports the state at subscribe time, not creation time.
        return Observable.create(e -> {
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // Converting here keeps the device layer's own state type out of the result;
            // GetDeviceConnection follows the same pattern with parseDeviceConnection.
            UpDeviceRealOnline deviceRealOnline = WifiDeviceHelper.parseDeviceRealOnline(usdkDeviceDelegate.getOnlineState());

            // An offline state is still a SUCCESS result; the code reflects that the read
            // happened, not the device's state.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceRealOnline);
            WifiDeviceToolkitLog.logger().info("GetDeviceOnlineStatus.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
