/*
 * Result of engine operations such as prepare and release: an UpStringResult whose constructors
 * pass their arguments unchanged to the superclass.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;

/**
 * 操作结果。
 */
public class OperationResult extends UpStringResult {
    public OperationResult(UpDeviceResult.ErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public OperationResult(UpDeviceResult.ErrorCode errorCode, String message, String type, String control) {
        super(errorCode, message, type, control);
    }
}
