/*
 * Returns the current alarms of one device as a list of cautions. execute validates the device id,
 * resolves the device, and hands getAlarmList to WifiDeviceHelper.parseDeviceCautionList for
 * conversion. It then emits the converted list once with SUCCESS before completing, all
 * synchronously during subscription.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class GetDeviceCautions extends WifiDeviceAction {

    public static final String NAME = "getDeviceCautionList";

    public GetDeviceCautions(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);

            // The alarm list goes to the parser as returned, with no null guard here, so how a
            // null or empty alarm list is handled rests on parseDeviceCautionList.
            List deviceCautionList = WifiDeviceHelper.parseDeviceCautionList(usdkDeviceDelegate.getAlarmList());

            // The list is a raw List, so the compiler does not check its element type; the code is
            // SUCCESS whenever this line is reached.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceCautionList);
            WifiDeviceToolkitLog.logger().info("GetDeviceCautions.execute end, deviceId = {}, result = {} ", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
