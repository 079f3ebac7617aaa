/*
 * Reports the offline day count of one device. execute validates the id, resolves the device, and
 * reads the int from getOfflineDays. It emits that count once, boxed as an Integer payload, with
 * SUCCESS before completing synchronously.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceOfflineDays extends WifiDeviceAction {

    public static final String NAME = "getDeviceOfflineDays";

    public GetDeviceOfflineDays(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            String deviceId = null;
            // Reading is skipped for a null map, leaving the id null so the check below rejects
            // it.
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // The count is passed on as read, with no range check; a zero or negative value is
            // emitted unchanged.
            int offlineDays = usdkDeviceDelegate.getOfflineDays();

            // The primitive int is autoboxed into the result, so the payload is never null here,
            // unlike the object-valued sibling actions.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, offlineDays);
            WifiDeviceToolkitLog.logger().info("GetDeviceOfflineDays.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult);

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
