/*
 * Reports the offline cause of one device as an UpDeviceOfflineCause. execute validates the id,
 * resolves the device, and reads getOfflineCause without conversion. It emits the cause once with
 * SUCCESS before completing synchronously.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceOfflineCause extends WifiDeviceAction {

    public static final String NAME = "getDeviceOfflineCause";

    public GetDeviceOfflineCause(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            // Checked before getDevice so a lookup is never attempted with a blank id.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // The cause is read whatever the device's current state; this action does not first
            // check that the device is offline.
            UpDeviceOfflineCause offlineCause = usdkDeviceDelegate.getOfflineCause();

            // Any cause value, null included, is reported with SUCCESS; errors come only from the
            // blank-id check or exceptions in the steps above.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, offlineCause);
            WifiDeviceToolkitLog.logger().info("GetDeviceOfflineCause.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult);

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
