/*
 * Lists every attribute a device currently holds, synchronously and without a request to the
 * device. execute validates the device id and resolves the device. It converts the values of the
 * device's attribute map with WifiDeviceHelper.parseDeviceAttributeList and emits that list once
 * with SUCCESS before completing.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDeviceAttributes extends WifiDeviceAction {

    public static final String NAME = "getDeviceAttributeList";

    public GetDeviceAttributes(UsdkManagerDelegate usdkManagerDelegate,
                               UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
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
                // Thrown inside create, so in RxJava 2 it is delivered to the subscriber through
                // onError rather than escaping execute.
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            HashMap<String, UsdkDeviceAttributeDelegate> deviceAttributeMap = usdkDeviceDelegate.getAttributeMap();
            // Starts empty so a null attribute map still yields SUCCESS with an empty list, not a
            // null payload.
            List deviceAttributeList = new ArrayList<>();
            if (deviceAttributeMap != null) {
                // values() follows HashMap iteration order, which is unspecified, so callers
                // should not rely on the order of the returned list.
                deviceAttributeList = WifiDeviceHelper.parseDeviceAttributeList(deviceAttributeMap.values());
            }

            // The code is SUCCESS whenever this line is reached; failures surface only as
            // exceptions from the steps above.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceAttributeList);
            WifiDeviceToolkitLog.logger().info("GetDeviceAttributes.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
