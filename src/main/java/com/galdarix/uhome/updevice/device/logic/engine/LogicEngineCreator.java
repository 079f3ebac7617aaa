/*
 * Builds a LogicEngine from the device id, device interface and config source captured at
 * construction. Each create call returns a new engine that shares those three objects.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.source.ConfigDataSource;

/**
 * 根据{@link ConfigDataSource}创建{@link LogicEngine}
 */
public class LogicEngineCreator implements UpCreator<LogicEngine> {
    private ConfigDataSource configDataSource;
    private String           deviceId;
    private DeviceInterface  deviceInterface;

    public LogicEngineCreator(String deviceId, DeviceInterface deviceInterface,
                              ConfigDataSource configDataSource) {
        this.deviceId = deviceId;
        this.deviceInterface = deviceInterface;
        this.configDataSource = configDataSource;
    }

    @Override
    public LogicEngine create() {
        // There is no caching, so calling create twice yields two engines over the same config
        // source.
        return new LogicEngine(deviceId, deviceInterface, configDataSource);
    }
}
