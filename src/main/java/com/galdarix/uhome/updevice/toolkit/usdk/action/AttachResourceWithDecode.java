/*
 * Subscribes a device resource with decoding as an RxJava action. execute builds a lazy Observable
 * that reads a device id and a resource name from the argument map, rejects blank values, looks up
 * the device and asks it to subscribe to that resource. The device callback then emits one success
 * result and completes, or ends the stream with an error built from the SDK error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * resource订阅
 */

public class AttachResourceWithDecode extends WifiDeviceAction {

    public static final String NAME = "attachResourceWithDecode";

    /**
     * Argument-map key whose String value names the resource to subscribe; the device id uses the
     * literal key usdk-device-id.
     */
    public static final String KEY_RESOURCE_NAME = "usdk-resource-name";

    public AttachResourceWithDecode(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args) {
        // Nothing runs until subscription; an exception thrown inside this lambda, such as the
        // missing-parameter one below, reaches the subscriber through onError via
        // Observable.create.
        return Observable.create(emitter -> {
            String deviceId = null;
            String resourceName = null;
            // A null map leaves both values null, which the blank check then rejects.
            if (args != null) {
                deviceId = getParam(args, "usdk-device-id", String.class);
                resourceName = getParam(args, KEY_RESOURCE_NAME, String.class);
            }
            WifiDeviceToolkitLog.logger().info("AttachResourceWithDecode.execute start, deviceId = {}, resourceName = {}", deviceId, resourceName);

            // Both values must be non-blank; if either is blank the stream fails with
            // MissingParamsException naming both keys, and no device lookup happens.
            if (UpDeviceHelper.isBlank(deviceId) || UpDeviceHelper.isBlank(resourceName)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_RESOURCE_NAME);
            }

            getDevice(deviceId).subscribeResourceWithDecode(resourceName, new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void result) {
                    WifiDeviceToolkitLog.logger().info("AttachResourceWithDecode.execute success.");
                    UpStringResult.UpSuccessResult successResult = new UpStringResult.UpSuccessResult("AttachResourceWithDecode.execute success.");
                    // The cast through the raw UpDeviceResult type lets the string success result
                    // be emitted as whatever ExtraData the caller chose; the cast is unchecked.
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) successResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("AttachResourceWithDecode onFailure. error info:{}. ", error.toString());
                    // The SDK error is converted by WifiDeviceHelper.parseUsdkError and ends the
                    // stream with onError rather than with a failure value.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }
}
