/*
 * Fetches the board firmware-upgrade status of a device or, when subDevId is given, one of its
 * sub-devices, and returns it to the page as JSON. Resolving the device inside create, calling
 * fetchBoardFotaStatusSuccess and mapping the result all run on the io scheduler, and the success
 * reply is sent on the Android main thread. Invalid input, a missing device or sub-device, and an
 * unsuccessful status result each become an UpNebulaException handled by throwableConsumer.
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
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取主板升级状态
 */
public class FetchBoardFotaStatus extends DeviceModuleAction {

    public FetchBoardFotaStatus(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter adapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable
                .create(new ObservableOnSubscribe<UpDevice>() {
                    @Override
                    public void subscribe(ObservableEmitter<UpDevice> emitter) throws Exception {
                        // optString is called without a default here, and the null and empty
                        // checks below accept whatever it returns for a missing key.
                        final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                        final String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");
                        if (TextUtils.isEmpty(deviceId)) {
                            emitter.onError(new UpNebulaException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
                            return;
                        }

                        // The main device must exist even when a sub-device is requested: a
                        // missing main device fails with DEVICE_NOT_EXIST before subDevId is
                        // looked at.
                        UpDevice upDevice = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                        if (upDevice == null) {
                            emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                            return;
                        }

                        //为空则为设备,不为空为子设备
                        if (subDevId != null && !TextUtils.isEmpty(subDevId)) {
                            // The sub-device replaces the main device, and its absence reports
                            // SUBDEV_NOT_EXIST, a separate code from the main-device case.
                            upDevice = DeviceHelper
                                    .getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                            if (upDevice == null) {
                                emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(), UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                                return;
                            }
                        }

                        emitter.onNext(upDevice);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<UpDevice, ObservableSource<UpDeviceResult<DeviceFotaStatusInfo>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<DeviceFotaStatusInfo>> apply(UpDevice upDevice) throws Exception {
                        // Each resolved device yields one status observable, whose result is
                        // checked in the map below.
                        return upDevice.fetchBoardFotaStatusSuccess();
                    }
                })
                .map(new Function<UpDeviceResult<DeviceFotaStatusInfo>, JSONObject>() {
                    @Override
                    public JSONObject apply(UpDeviceResult<DeviceFotaStatusInfo> infoUpDeviceResult) throws Exception {
                        // The common result is built for both outcomes but used only on failure,
                        // where it rides along as the exception's third argument so the device's
                        // code and extra fields travel with the error.
                        String resultCode = DeviceHelper.parseError(infoUpDeviceResult.getErrorCode());
                        DeviceFotaStatusInfo extraData = infoUpDeviceResult.getExtraData();
                        String msg = "extraCode='" + infoUpDeviceResult.getExtraCode() +
                                "', extraInfo='" + infoUpDeviceResult.getExtraInfo() +
                                "', extraData = " + extraData;
                        JSONObject out = CommonResultHelper.obtainCommonResult(resultCode, msg);
                        if (infoUpDeviceResult.isSuccessful()) {
                            // On success the status info is converted to JSON by JsonUtils, and
                            // that JSON becomes the payload of the success result sent below.
                            return JsonUtils.createFotaStatusInfo(extraData);
                        } else {
                            throw new UpNebulaException("900000", "\u64cd\u4f5c\u5931\u8d25", out);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                        // The payload is wrapped in the standard success envelope before being
                        // sent over the bridge.
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(jsonObject));
                    }
                }, throwableConsumer(moduleContext, event));
    }
}
