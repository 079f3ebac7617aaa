/*
 * Result type pairing an UpDeviceError status with an UpCommand payload, passed straight to
 * UpDeviceResult.
 */
package com.galdarix.uhome.updevice.device.logic;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.model.UpCommand;

/**
 * UpDevice引擎计算操作结果的方法数据结构
 */
public class UpCommandResult extends UpDeviceResult<UpCommand> {

    public UpCommandResult(UpDeviceError error, UpCommand command) {
        super(error, command);
    }
}
