/*
 * Builds the base information record for one device. execute validates the id, resolves the
 * device, and lets WifiDeviceHelper.createDeviceBaseInfo assemble a DeviceBaseInfo from the
 * delegate. It emits that record once with SUCCESS and completes synchronously.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceInfo extends WifiDeviceAction {

    public static final String NAME = "getDeviceInfo";

    public GetDeviceInfo(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            // The id check runs before any device lookup, so getDevice is never called with a
            // blank id.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // The whole delegate is passed, so every base-info field comes from
            // createDeviceBaseInfo; GetDeviceList calls the same helper, which keeps both actions'
            // records alike.
            DeviceBaseInfo deviceBaseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDeviceDelegate);

            // GetDeviceList drops null records from this helper, but here a null record would be
            // emitted as the SUCCESS payload.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceBaseInfo);
            WifiDeviceToolkitLog.logger().info("GetDeviceInfo.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
