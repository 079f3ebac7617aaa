/*
 * Base for the single and batch command operators: it holds the attribute name and value echoed
 * into every result and sends a command to a device.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.Observable;

public class LogicEngineOperator {
    String originAttrName = "";
    String originAttrValue = "";

    public LogicEngineOperator(String originAttrName, String originAttrValue) {
        this.originAttrName = originAttrName;
        this.originAttrValue = originAttrValue;
    }

    protected Observable<UpDeviceResult<String>> executeCommand(UpDevice device, Command command){
        // The device must be an UpEngineDevice or the cast throws ClassCastException; the returned
        // Observable carries the engine's result.
        return ((UpEngineDevice) device).operateEngineCommand(command, true);
    }
}
