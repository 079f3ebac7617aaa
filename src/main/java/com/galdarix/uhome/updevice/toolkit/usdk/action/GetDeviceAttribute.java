/*
 * Reads one named attribute of one device asynchronously and emits it as an UpDeviceResult.
 * execute validates the device id and attribute name from the parameter map, resolves the device
 * through the inherited getDevice, then calls readAttribute with the resolved timeout. The single
 * emission and completion happen inside that callback, so the Observable stays open until the
 * device layer replies.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceAttribute extends WifiDeviceAction {

    public static final String NAME = "getDeviceAttribute";
    /**
     * Parameter-map key under which callers pass the attribute name; the device id uses the
     * literal key "usdk-device-id".
     */
    public static final String KEY_ATTR_NAME = "usdk-device-attr-name";

    public GetDeviceAttribute(UsdkManagerDelegate usdkManagerDelegate,
                              UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        // Nothing runs until subscription, and each subscription re-runs the read. An exception
        // thrown inside create, such as the missing-params one, reaches the subscriber through
        // onError in RxJava 2.
        return Observable.create(e -> {
            String deviceId = null;
            String attrName = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
                attrName = getParam(paramMap, KEY_ATTR_NAME, String.class);
            }

            WifiDeviceToolkitLog.logger().info("GetDeviceAttribute.execute start, deviceId = {}, attrName = {}", deviceId, attrName);

            if (UpDeviceHelper.isBlank(deviceId) || UpDeviceHelper.isBlank(attrName)) {
                // Both keys are named even when only one of the two values is blank.
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_ATTR_NAME);
            }

            int timeout = getTimeout(paramMap);

            WifiDeviceToolkitLog.logger().info("GetDeviceAttribute.execute, deviceId = {}, attrName = {}, timeout = {}", deviceId, attrName, timeout);

            // Copy for use inside the callback.
            final String attributeName = attrName;
            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // The callback uses attributeName because attrName is assigned more than once, so it
            // is not effectively final, which Java requires for lambda capture.
            usdkDeviceDelegate.readAttribute(attrName, timeout, (errorCode, value) -> {
                UpDeviceResult.ErrorCode upDeviceErrorCode = WifiDeviceHelper.parseErrorCode(errorCode);
                DeviceAttribute deviceAttribute = null;
                // On any non-success code the attribute stays null, so the result carries the
                // error code with no payload.
                if (upDeviceErrorCode == UpDeviceResult.ErrorCode.SUCCESS) {
                    deviceAttribute = new DeviceAttribute(attributeName, value);
                }
                UpDeviceResult upDeviceResult = new UpDeviceResult<>(upDeviceErrorCode, deviceAttribute);
                WifiDeviceToolkitLog.logger().info("GetDeviceAttribute.execute/uSDKDevice.readAttribute, result = {}", upDeviceResult.toString());

                e.onNext(upDeviceResult);
                e.onComplete();
            });
        });
    }
}
