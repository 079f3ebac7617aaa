/*
 * Finds logic engines through the device manager that UpDeviceInjection holds. A lookup by device
 * id is handed to DeviceHelper and wrapped in an Observable. The full list walks every managed
 * device and keeps the engine of each one that offers one.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑引擎代理实现类，根据设备ID获取逻辑引擎，如果逻辑引擎不存在，则返回Observable.error(new UpNebulaException(ERROR_CODE_NOT_EXISTS, ERROR_INFO_NOT_EXISTS));
 * 否则返回Observable.just(logicEngine);
 */
public class LogicEngineProxyImpl implements LogicEngineProxy {

    private static final String ERROR_CODE_NOT_EXISTS = "130001";
    private static final String ERROR_INFO_NOT_EXISTS = "逻辑引擎不存在";

    @Override
    public Observable<LogicEngine> getEngineById(final String deviceId) {
        // The lookup happens when this method is called, not on subscription, so the returned
        // Observable replays a result that is already fixed.
        LogicEngine logicEngine = DeviceHelper.getEngineById(UpDeviceInjection.getInstance().getManager(), deviceId);
        if (logicEngine == null) {
            return Observable.error(new UpNebulaException(ERROR_CODE_NOT_EXISTS, ERROR_INFO_NOT_EXISTS));
        }
        return Observable.just(logicEngine);
    }

    @Override
    public List<LogicEngine> getEngineList() {
        final List<LogicEngine> logicEngineList = new ArrayList<>();
        final List<UpDevice> deviceList = UpDeviceInjection.getInstance().getManager().getDeviceList();
        // Devices that do not implement LogicEngineApi, or whose engine is null, are left out, so
        // the list can be empty but never contains null.
        for (final UpDevice device : deviceList) {
            if (device instanceof LogicEngineApi) {
                LogicEngine logicEngine = ((LogicEngineApi) device).getLogicEngine();
                if (logicEngine != null) {
                    logicEngineList.add(logicEngine);
                }
            }
        }
        return logicEngineList;
    }
}
