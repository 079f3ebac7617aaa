/*
 * Starts a board firmware upgrade on a device, or on one of its sub-devices, for the H5 page.
 * create resolves the target on the IO scheduler: first the main device, then the sub-device when
 * subDevId is given. flatMap calls startBoardFota on that target. No map step rejects failed
 * results here; the consumer on the main thread inspects each result and replies with an empty
 * success or with a failure object holding the parsed error code and extra fields. Lookup errors
 * and stream errors go to throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * UpDeviceModule/startBoardFotaWithFotaInfo
 * 启动设备底板固件升级
 */
public class StartBoardFotaWithFotaInfo extends DeviceModuleAction {

    public StartBoardFotaWithFotaInfo(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter adapter, final H5Event event,
                 final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<UpDevice>() {
            @Override
            public void subscribe(ObservableEmitter<UpDevice> emitter) throws Exception {
                // 获取参数
                final String deviceId = NebulaHelper.optString(event.getParam(),
                        "deviceId");
                String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");
                // Both ids are logged before validation, so rejected calls also leave a trace.
                NebulaLog.logger().info("startBoardFotaWithFotaInfo，deviceId:{},subDevId:{}", deviceId, subDevId);
                if (TextUtils.isEmpty(deviceId)) {
                    // Only deviceId is required; subDevId is optional.
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }
                // The parent must exist even when a sub-device is the target, so a missing parent
                // reports DEVICE_NOT_EXIST rather than SUBDEV_NOT_EXIST.
                UpDevice outData = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (outData == null) {
                    String errorCode = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                    String errorInfo = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                    NebulaLog.logger().info("startBoardFotaWithFotaInfo，设备不存在，deviceId:{},subDevId:{}", deviceId, subDevId);
                    emitter.onError(new UpNebulaException(errorCode, errorInfo));
                    return;
                }
                // An empty subDevId keeps the parent as the target. For example, deviceId "d1"
                // with subDevId "s1" replaces the target with sub-device s1 under d1.
                if (subDevId != null && !TextUtils.isEmpty(subDevId)) {
                    outData = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                    if (outData == null) {
                        String errorCode = UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode();
                        String errorInfo = UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo();
                        NebulaLog.logger().info("startBoardFotaWithFotaInfo，子设备不存在，deviceId:{},subDevId:{}", deviceId, subDevId);
                        emitter.onError(new UpNebulaException(errorCode, errorInfo));
                        return;
                    }
                }

                // Emits whichever device was finally chosen: the parent, or the sub-device that
                // replaced it.
                emitter.onNext(outData);
                emitter.onComplete();
            }

        }).flatMap(new Function<UpDevice, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(
                    UpDevice device) throws Exception {
                // The result is passed on unchanged, so a failed upgrade arrives at the consumer
                // as a result, not as an error.
                return device.startBoardFota();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> result) throws Exception {
                        // 处理结果
                        String errorCode = DeviceHelper.parseError(result.getErrorCode());
                        // The error code is normalized by DeviceHelper.parseError and combined
                        // with the extra code, extra info and extra data into one message. obj is
                        // built for every result but only sent on failure.
                        String extraData = result.getExtraData();
                        JSONObject obj = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='"
                                + result.getExtraCode() + "', extraInfo='" + result.getExtraInfo()
                                + "', extraData = " + extraData);
                        // 执行结果返回给H5
                        if (result.isSuccessful()) {
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                                    "success");
                            // A successful reply carries no data, so the upgrade result's
                            // extraData is not returned to the page.
                            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));
                        } else {
                            // Nests obj inside a 900000 failure object, so the page sees both the
                            // outer failure and the upgrade details.
                            JSONObject obj2 = CommonResultHelper.obtainCommonResult("900000",
                                    "操作失败", obj);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), obj);
                            moduleContext.sendBridgeResult(obj2);
                        }
                    }
                }, throwableConsumer(moduleContext, event));
    }

}
