/*
 * Adapts a second water heater model that supports only the power command. Every other interface
 * command just logs that it is unsupported. Power is sent as one attribute write through the
 * inherited execDeviceOperation. The power flag is read back from the same attribute during
 * analysisDeviceStatus and drives the device status, together with the connection and the base
 * class alarm flag.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ElectricHeaterWithIDCodeCommand is the command interface implemented here; only execpPower
 * produces a device operation.
 */
public class HeatElectricMachineC extends HeaterElectric implements ElectricHeaterWithIDCodeCommand {

    private static final String TAG = HeatElectricMachineC.class.getSimpleName();

    public HeatElectricMachineC(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    @Override
    public void execpPower(boolean isPowerOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        final LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        final Map<String, String> expectAttributeMap = new HashMap<>();
        // The same pair goes into both maps, so the expected state after the write equals the
        // command; a null SN suffix is passed.
        if (isPowerOffCmd) {
            cmdMap.put("206001", "306001");
            expectAttributeMap.put("206001", "306001");
        } else {
            cmdMap.put("206001", "306000");
            expectAttributeMap.put("206001", "306000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, uiCallback);
    }


    @Override
    public void execBookMode(HeaterElectric.BookModeEnum bookModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        // Each unsupported command only logs and never invokes uiCallback, so a caller relying on
        // the callback receives nothing.
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execSceneMode(HeaterElectric.SceneModeEnum sceneModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execCircleMode(HeaterElectric.CircleModeEnum circleModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execMaintenanceMode(HeaterElectric.MaintenanceModeEnum maintenanceModeEnum, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execTemperature(String temperatureValueStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execMidTemperatureSave(int midTempSaveFlag, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execDynamicNightElectic(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode1Status(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode2Status(int onOrOffCmd, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode1TimeSet(String startTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode2TimeSet(String startTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode1TemperSet(String tempStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execBookMode2TemperSet(String tempStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    @Override
    public void execDynamicElectricTimeGapSet(String startTimeStr, String endTimeStr, UpOperationCallback<UpStringResult> uiCallback) {
        Log.logger().info(TAG + " not support for this command");
    }

    /**
     * Neither query sends anything; cached state changes only through the data the base class
     * delivers.
     */
    @Override
    public void queryDeviceAlarms() {
        //do nothing
    }

    @Override
    public void queryDeviceAttributes() {
        //do nothing
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * Empty, so alarm reports leave every flag untouched here.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
    }


    @Override
    protected void analysisDeviceStatus() {
        // Logs the full attribute list on every status analysis.
        Log.logger().info("getAttributeList: " + getAttributeList());
        // Status is decided at the end, from the power flag as refreshed below. analysisAlarmData
        // does nothing in this class, so the alarm branch depends only on what the base class sets.
        if (!getAttributeList().isEmpty()) {//开关机状态
            // If 206001 is absent, the power flag keeps its previous value, unlike a lookup that
            // treats missing as a value.
            if (getAttributeByName("206001") != null) {
                // Only 306001 means powered here, and any other reported value, such as 306000,
                // sets power off.
                if ("306001".equals(getAttributeByName("206001").value())) {
                    setPowerOn(true);
                } else {
                    setPowerOn(false);
                }
            }
        }
        // OFFLINE wins over alarm and power, and a READY device with neither alarm nor power
        // reports STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarmOn()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }


}
