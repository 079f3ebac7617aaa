/*
 * Represents a leak sensor as a legacy device. Power and alarm both follow the onOffStatus
 * attribute, and alarm reports are ignored. When securityControl is reported as "0", the class at
 * once sends a command setting it to "1". analysisDeviceStatus maps connection, alarm and power to
 * a status and clears the alarm flag while the sensor is offline.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.leaksensor;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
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

public class LeakSensorHS21ZW extends UpLegacyDevice implements LeakSensorHS21ZWCommand {

    private static final String TAG = LeakSensorHS21ZW.class.getSimpleName();
    private boolean isPowerOn;
    private boolean isAlarm;
    private boolean securityCtrl;

    public LeakSensorHS21ZW(UpCloudDevice info, UpDeviceToolkit deviceToolkit) {
        super(info, deviceToolkit);
    }

    /**
     * 查询设备报警
     */
    @Override
    public void queryDeviceAlarms() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(GET_ALL_ALARM, GET_ALL_ALARM);
        // Passes a null callback, so the result is neither logged nor reported.
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * 查询设备属性
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(GET_All_PROPERTY, GET_All_PROPERTY);
        execDeviceOperation(null, cmdMap, null);
    }


    /**
     * 取消当前报警
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(STOP_CURRENT_ALARM, STOP_CURRENT_ALARM);
        execDeviceOperation(null, cmdMap, null);
    }

    /**
     * 报警状态由属性 onOffStatus 决定，此处不处理
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarms) {
    }

    /**
     * 解析设备属性
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attributes) {
        for (UpAttribute attribute : attributes) {
            String name = attribute.name();
            String value = attribute.value();
            // "1" sets both power and alarm, and "0" clears both. Any other value leaves both
            // flags unchanged.
            if (name.equals("onOffStatus")) {
                if (value.equals(VALUE_ON)) {
                    setPowerOn(true);
                    setAlarm(true);
                } else if (value.equals(VALUE_OFF)) {
                    setPowerOn(false);
                    setAlarm(false);
                }
            } else if (name.equals(KEY_Security_Control)) {
                // securityCtrl is true only for "1". A "0" also triggers execSecurityControl("1"),
                // while other values change only the flag.
                securityCtrl = TextUtils.equals("1", value);
                if (value.equals(VALUE_OFF)) {
                    execSecurityControl(VALUE_ON);
                }
            }
        }
    }

    /**
     * 解析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);//离线
            // Clearing the flag here means that after reconnecting, the status is RUNNING or
            // STANDBY until an onOffStatus of "1" arrives again.
            setAlarm(false);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);//报警
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);//正常运行
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);//待机状态
        }
    }

    public boolean isPower() {
        return isPowerOn;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isSecurityCtrl(){
        return securityCtrl;
    }

    public void setPowerOn(boolean powerStatus) {
        isPowerOn = powerStatus;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    /**
     * state is sent as the command value and listed as the expected attribute value. The result is
     * only logged at debug level.
     */
    public void execSecurityControl(String state){
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(KEY_Security_Control, state);
        expectAttributeMap.put(KEY_Security_Control, state);
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().debug(TAG, "" + upStringResult);
            }
        });
    }
}
