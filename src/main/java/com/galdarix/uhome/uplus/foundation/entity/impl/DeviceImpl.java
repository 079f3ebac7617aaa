/*
 * One device of the user. The store sets its info after each refresh, and the accessors read from
 * that info. Renames go to the device data source on the io scheduler; a successful rename
 * triggers a device-list refresh, and every outcome reaches the callback on the ui scheduler.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;

import io.reactivex.Observable;

/**
 * 用户名下的一台设备; 信息由设备存储在每次刷新后设置, 改名交给设备数据源, 成功后刷新设备列表.
 */
public class DeviceImpl implements Device {

    private final UpUserDomainProvider provider;
    /**
     * Volatile because refreshes replace it from worker threads while the ui reads it.
     */
    private volatile DeviceInfo info;

    public DeviceImpl(UpUserDomainProvider provider) {
        this.provider = provider;
    }

    public void setInfo(DeviceInfo info) {
        this.info = info;
    }

    @Override
    public DeviceInfo getInfo() {
        return info;
    }

    @Override
    public String deviceId() {
        // Null until info is set; every other accessor follows the same rule.
        return info == null ? null : info.deviceId();
    }

    @Override
    public String deviceName() {
        return info == null ? null : info.deviceName();
    }

    @Override
    public String typeId() {
        return info == null ? null : info.typeId();
    }

    @Override
    public String model() {
        return info == null ? null : info.model();
    }

    @Override
    public String prodNo() {
        return info == null ? null : info.prodNo();
    }

    @Override
    public void modifyDeviceName(String deviceName, UpBaseCallback<String> callback) {
        DeviceDataSource source = provider.provideDeviceDataSource();
        // With no data source the operation is null, and run reports a failure instead of
        // throwing.
        run(source == null ? null : source.modifyDeviceName(deviceId(), deviceName), callback);
    }

    @Override
    public void updateAndCheckDeviceName(String deviceName, boolean checkLevel, String type, UpBaseCallback<String> callback) {
        DeviceDataSource source = provider.provideDeviceDataSource();
        run(source == null ? null : source.updateAndCheckDeviceName(deviceId(), deviceName, checkLevel, type), callback);
    }

    /**
     * On success the refresh event is sent before the callback is posted. A stream error becomes a
     * FAILURE result that carries the error's message.
     */
    private void run(Observable<UpBaseResult<String>> operation, UpBaseCallback<String> callback) {
        if (operation == null) {
            deliver(callback, new UpBaseResult<String>(UpBaseCode.FAILURE, null, "999999", "no device data source"));
            return;
        }
        operation.subscribeOn(UpUserDomainInjection.provideScheduler().io())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        provider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
                    }
                    deliver(callback, result);
                }, e -> deliver(callback, new UpBaseResult<String>(UpBaseCode.FAILURE, null, "999999", e.getMessage())));
    }

    /**
     * Null callbacks are skipped; otherwise the result is posted to the ui scheduler, so callers
     * never get it on the io thread.
     */
    private static void deliver(UpBaseCallback<String> callback, UpBaseResult<String> result) {
        if (callback == null) {
            return;
        }
        UpUserDomainInjection.provideScheduler().ui().scheduleDirect(() -> callback.onResult(result));
    }

    @Override
    public String toString() {
        return "DeviceImpl{" + info + '}';
    }
}
