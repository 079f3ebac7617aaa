/*
 * Handles a bridge call that wakes one device. It checks the device id from the event parameters,
 * looks up the uSDK device through the UpDeviceManager, and turns that device's asynchronous
 * wake-up callback into an Observable that emits one UpDeviceResult. The work starts on the io
 * scheduler, and the result is handled on the Android main thread. There it becomes either a
 * success result or a wrapped failure, and is sent back through the bridge context.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 唤醒设备
 */
public class WakeUpDevice extends DeviceModuleAction {

    public WakeUpDevice(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    /**
     * Nothing runs until subscribe at the end, and each call builds a new chain, so a repeated
     * call sends another wake-up. Problems found before the request is made go to onError and are
     * handled by throwableConsumer: an empty id, an unsuitable device center or a missing
     * delegate. A failed wake-up itself arrives through onNext as a FAILURE result.
     */
    @Override
    void execute(final UpDeviceJsonAdapter adapter, final H5Event event,
                 final H5BridgeContext context) {
        //1.业务逻辑处理
        Observable
                .create((ObservableOnSubscribe<UpDeviceResult>) emitter -> {
                    final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                    NebulaLog.logger().info("WakeUpDevice，deviceId:{}", deviceId);
                    // TextUtils.isEmpty treats both null and an empty string as missing, so either
                    // one ends the stream with code 900003 before any device lookup.
                    if (TextUtils.isEmpty(deviceId)) {
                        emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                        return;
                    }
                    // Only an UpDeviceManager exposes the uSDK device manager needed here; any
                    // other center, or none, falls through to the error branch at the end.
                    if (deviceCenter != null && deviceCenter instanceof UpDeviceManager) {
                        final UsdkDeviceManagerDelegate deviceManagerDelegate = ((UpDeviceManager) deviceCenter).getUsdkDeviceManager();
                        if (deviceManagerDelegate == null) {
                            emitter.onError(new UpNebulaException("900003", "deviceManagerDelegate is null"));
                            return;
                        }
                        // A deviceId the manager does not know yields null, which ends the stream
                        // with code 900003 and no wake-up attempt.
                        UsdkDeviceDelegate usdkDeviceDelegate = deviceManagerDelegate.getDevice(deviceId);
                        if (usdkDeviceDelegate == null) {
                            emitter.onError(new UpNebulaException("900003", "usdkDeviceDelegate is null"));
                            return;
                        }
                        // The wake-up is asynchronous, so the emitter stays open until one of the
                        // two callbacks fires; each callback emits one result and then completes
                        // the stream.
                        usdkDeviceDelegate.wakeUpDevice(new ICallbackDelegate<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                UpDeviceResult upDeviceResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "唤醒成功");
                                emitter.onNext(upDeviceResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(UsdkErrorDelegate error) {
                                // A failure is emitted as a normal item rather than through
                                // onError, so the subscriber below reports it with code 900000; a
                                // null error object gives the description delegate is null.
                                UpDeviceResult upDeviceResult = new UpDeviceResult(UpDeviceResult.ErrorCode.FAILURE,
                                        error == null ? "delegate is null" : error.getDescription());
                                emitter.onNext(upDeviceResult);
                                emitter.onComplete();
                            }
                        });
                    } else {
                        emitter.onError(new UpNebulaException("900003", "deviceCenter is null, or deviceCenter is not UpDeviceManager"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(upDeviceResult -> {//成功
                    String errorCode = DeviceHelper.parseError(upDeviceResult.getErrorCode());
                    Object extraData = upDeviceResult.getExtraData();
                    // The detail text reads, for example, extraCode='a', extraInfo='b', extraData
                    // = null. The code in it comes from DeviceHelper.parseError applied to the
                    // result's error code, and on failure this object is nested into the reply.
                    JSONObject result = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='" + upDeviceResult.getExtraCode() + "', " +
                            "extraInfo='" + upDeviceResult.getExtraInfo() + "', extraData = " + extraData);
                    if (upDeviceResult.isSuccessful()) {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), "success");
                        // A success reply carries no payload, because obtainSuccessResult is given
                        // null data.
                        context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));
                    } else {
                        // Every failure goes out with outer code 900000, whatever the parsed inner
                        // code is, and the detailed result is nested inside it.
                        JSONObject error = CommonResultHelper.obtainCommonResult("900000", "操作失败", result);
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), result);
                        context.sendBridgeResult(error);
                    }
                }, throwableConsumer(context, event));
    }
}
