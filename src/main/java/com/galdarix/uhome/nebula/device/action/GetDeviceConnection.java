/*
 * Reports the connection state of a device or sub-device to the bridge caller. On an I/O thread it
 * validates deviceId and subDevId, resolves the device through DeviceHelper, and emits its
 * UpDeviceConnection. On the main thread the consumer sends the connection's name() string as the
 * success result. Validation and lookup failures are emitted as UpNebulaException and go to the
 * inherited throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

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
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GetDeviceConnection extends DeviceModuleAction {

    public GetDeviceConnection(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    /**
     * 获取设备的连接状态
     *
     * @param adapter uh小程序设备json解析器
     * @param event H5事件
     * @param moduleContext 用于发送bridge结果
     */
    @Override
    public void execute(UpDeviceJsonAdapter adapter, final H5Event event,
            final H5BridgeContext moduleContext) {
        // The emitter produces at most one connection value per call. Every branch either emits
        // then completes, or emits a single error.
        Observable.create(new ObservableOnSubscribe<UpDeviceConnection>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceConnection> emitter) throws Exception {
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");
                // Unlike the alarm and attribute actions, subDevId is three-way here. Null means
                // "use the main device", an empty string is rejected as an illegal parameter with
                // 900003, and any other value selects a sub-device. For example, subDevId "" with
                // a valid deviceId fails here before any lookup.
                if (TextUtils.isEmpty(deviceId) || subDevId != null && subDevId.length() == 0) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                } else {
                    // 验证真实的设备ID是否存在。
                    UpDevice nebulaDevice = DeviceHelper
                            .getDeviceWithoutProtocol(deviceCenter, deviceId);
                    // The parent device is checked first, so an unknown deviceId reports
                    // DEVICE_NOT_EXIST even when a subDevId was given.
                    if (nebulaDevice == null) {
                        emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                                UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                        return;
                    }

                    // Because the check above already rejected "", a non-null subDevId here is
                    // always non-empty.
                    if (subDevId != null) {
                        UpDevice nebulaSubDev = DeviceHelper
                                .getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                        if (nebulaSubDev == null) {
                            emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(),
                                    UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                            return;
                        }
                        // This emits the sub-device's own connection, not the parent's.
                        emitter.onNext(nebulaSubDev.getConnection());
                    } else {
                        emitter.onNext(nebulaDevice.getConnection());
                    }
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceConnection>() {
                    @Override
                    public void accept(UpDeviceConnection connection) throws Exception {
                        NebulaLog.logger()
                                .info("action: {}, out: {}", event.getAction(), connection);
                        // Only the name() text of the connection reaches the caller, not the
                        // object itself.
                        moduleContext
                                .sendBridgeResult(
                                        CommonResultHelper.obtainSuccessResult(connection.name()));
                    }
                }, throwableConsumer(moduleContext, event));
    }

}
