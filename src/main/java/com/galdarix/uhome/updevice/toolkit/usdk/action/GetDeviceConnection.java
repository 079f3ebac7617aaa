/*
 * Reports the connection state of one device, converting the device layer's status into an
 * UpDeviceConnection. execute validates the id, resolves the device, and maps getStatus through
 * WifiDeviceHelper.parseDeviceConnection. It emits the mapped value once with SUCCESS, then
 * completes.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceConnection extends WifiDeviceAction {

    public static final String NAME = "getDeviceConnection";

    public GetDeviceConnection(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            String deviceId = null;
            // A null parameter map is tolerated here; the id simply stays null and fails the blank
            // check.
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // The device layer's raw status type is not exposed to callers; only the converted
            // value is emitted.
            UpDeviceConnection connection = WifiDeviceHelper.parseDeviceConnection(usdkDeviceDelegate.getStatus());

            // SUCCESS describes the lookup, not the device: every connection value, a disconnected
            // one included, yields a successful result.
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, connection);
            WifiDeviceToolkitLog.logger().info("GetDeviceConnection.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
