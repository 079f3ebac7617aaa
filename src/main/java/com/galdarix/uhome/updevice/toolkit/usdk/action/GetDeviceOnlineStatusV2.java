/*
 * Reads the V2 online state of one device and emits it as a single SUCCESS result. The device id
 * comes from the "usdk-device-id" entry of the parameter map. execute only builds an Observable,
 * so the id check and the getOnlineStateV2 call run on every subscription and on the subscribing
 * thread.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class GetDeviceOnlineStatusV2 extends WifiDeviceAction {

    /**
     * Action name handed to the WifiDeviceAction constructor to identify this action.
     */
    public static final String NAME = "getDeviceOnlineStatusV2";

    public GetDeviceOnlineStatusV2(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map short-circuits to a null id, so getParam is never called without a
                // map and the blank check below turns both cases into the same error.
                final String deviceId = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(deviceId)) {
                    // Thrown from inside subscribe, so RxJava delivers it to the subscriber
                    // through onError instead of to whoever called execute.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }

                UpDeviceRealOnlineV2 statusV2 = GetDeviceOnlineStatusV2.this.getDevice(deviceId).getOnlineStateV2();
                UpDeviceResult<UpDeviceRealOnlineV2> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, statusV2);
                WifiDeviceToolkitLog.logger()
                        .info("GetDeviceOnlineStatusV2.execute end, deviceId = {}, result = {}",
                                deviceId, result.toString());

                // The generic cast is unchecked and erased at runtime, so it always succeeds; a
                // caller reading the payload as something other than UpDeviceRealOnlineV2 fails
                // only where it reads it.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            }
        });
    }
}
