/*
 * Fetches a device's binding information using an access token. It requires both the device id and
 * the token from params. The SDK callback maps the error constant to an UpDeviceResult code. On
 * success it returns the bind-info string, or an empty string when the SDK gives null; on any
 * other code it returns the error constant's text. Either way it emits exactly one result and
 * completes, so SDK failures never reach onError.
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

import java.util.Map;

public class GetBindInfo extends WifiDeviceAction {

    public static final String NAME = "getBindInfo";

    public static final String KEY_ACCESS_TOKEN = "usdk-access-token";

    public GetBindInfo(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    public <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {

        return Observable.create(emitter -> {

            String deviceId = null;
            String accessToken = null;
            // With null params both values stay null and the check below throws
            // MissingParamsException naming both keys; RxJava's create delivers it as onError.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                accessToken = getParam(params, KEY_ACCESS_TOKEN, String.class);
            }

            // 不记录 accessToken 明文
            WifiDeviceToolkitLog.logger().info("GetBindInfo >> begin, deviceId = {}, accessToken = {}", deviceId,
                    UpDeviceHelper.isBlank(accessToken) ? accessToken : "******");

            // A blank token reaches the log above unmasked, and the call is then rejected here.
            if(UpDeviceHelper.isBlank(deviceId) || UpDeviceHelper.isBlank(accessToken)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", KEY_ACCESS_TOKEN);
            }

            UsdkDeviceDelegate dev = getDevice(deviceId);
            // The timeout passed to the SDK is fixed at 30 here; it is not read from params.
            dev.getDeviceBindInfo(accessToken, 30,  (errorConst, bindInfo) -> {

                UpDeviceResult<?> result;
                // Only the SUCCESS code takes the first branch; every other code is reported as a
                // failure result.
                UpDeviceResult.ErrorCode errorCode = WifiDeviceHelper.parseErrorCode(errorConst);

                if(errorCode == UpDeviceResult.ErrorCode.SUCCESS){
                    result = new UpDeviceResult<String>(errorCode, bindInfo == null ? "" : bindInfo);
                }else{
                    // Failure results carry the error constant's toString as their payload instead
                    // of bind info.
                    result = new UpDeviceResult<String>(errorCode, errorConst.toString());
                }

                WifiDeviceToolkitLog.logger().info("GetBindInfo >> end, result = {}", result.toString());

                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            });
        });
    }
}
