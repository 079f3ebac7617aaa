/*
 * Controls a bathroom light's power, brightness and colour temperature and records the values it
 * reports. Power is sent as "true" or "false". Brightness and colour temperature pass the caller's
 * string unchanged into both the command map and the expected map. queryDeviceAttributes and
 * disarmCurrentAlarm issue one fixed command each and only log the reply. analysisAttributeData
 * sets power, brightness and colour temperature, analysisAlarmData sets alarmState, and
 * analysisDeviceStatus combines the connection state with these into OFFLINE, ALARM, RUNNING or
 * STANDBY.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting;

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

/**
 * 浴室灯
 *
 */

public class BathroomLighting extends UpLegacyDevice implements BathroomLightingCommand {

    private static final String TAG = BathroomLighting.class.getSimpleName();

    private boolean isPowerOn; //电源状态
    /**
     * Raw reported string, null until a brightness attribute has been parsed.
     */
    private String brightness; //亮度
    /**
     * Raw reported string, read back through getCogStr.
     */
    private String colorTemperature; //色温

    /**
     * Stays false until an alarm list with at least one entry has been parsed.
     */
    private boolean alarmState = false; //没有报警

    private static final String TRUE = "true";
    private static final String FALSE = "false";


    /**
     * 构造函数
     */
    public BathroomLighting(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * 开关
     *
     * @param status
     * @param callBack
     */
    public void execPower(boolean status, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // For example, status true writes onOffStatus=true into both maps; false writes
        // onOffStatus=false.
        if (status) {
            cmdMap.put(ATTR_POWER, TRUE);
            expectAttributeMap.put(ATTR_POWER, TRUE);
        } else {
            cmdMap.put(ATTR_POWER, FALSE);
            expectAttributeMap.put(ATTR_POWER, FALSE);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 滑块: 亮度
     *
     * @param brightness
     * @param callBack
     */
    public void execBrightness(String brightness, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        // The caller's string, for example "50", is sent and expected verbatim, with no range or
        // null check here.
        cmdMap.put(ATTR_BRIGHTNESS, brightness);
        expectAttributeMap.put(ATTR_BRIGHTNESS, brightness);
        execDeviceOperation(null, cmdMap, expectAttributeMap, callBack);
    }

    /**
     * 滑块：色温
     *
     * @param colorTemperature
     * @param callBack
     */
    public void execColorTemperature(String colorTemperature, final UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_COLORTEMPERATURE, colorTemperature);
        expectAttributeMap.put(ATTR_COLORTEMPERATURE, colorTemperature);
        Log.logger().info(TAG, "execColorTemperature=" + colorTemperature);
        // Unlike execBrightness, this wraps the caller's callback so that the result is logged
        // first, and a null callBack is skipped instead of being invoked.
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            public void invoke(UpStringResult obj) {
                Log.logger().info(TAG, "execColorTemperature result = "  + obj.getData());
                if (callBack != null) {
                    callBack.invoke(obj);
                }
            }
        });
    }

    /**
     * 查询报警
     */
    @Override
    public void queryDeviceAlarms() {
    }

    /**
     * 查询属性
     */
    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Key and value are both ATTR_GETALLPROPERTY; the reply is only logged and no state
        // changes here.
        cmdMap.put(BathroomLightingCommand.ATTR_GETALLPROPERTY, BathroomLightingCommand.ATTR_GETALLPROPERTY);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            public void invoke(UpStringResult obj) {
                Log.logger().info(TAG, "queryDeviceAttributes result = "  + obj.getError() + ":" + obj.getData());
            }
        });
    }

    /**
     * 关闭报警
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Sends ATTR_STOPCURRENTALARM; alarmState changes only when a later alarm list is parsed.
        cmdMap.put(BathroomLightingCommand.ATTR_STOPCURRENTALARM, BathroomLightingCommand.ATTR_STOPCURRENTALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            public void invoke(UpStringResult obj) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + obj.getError() + ":" + obj.getData());
            }
        });
    }


    /**
     * 解析报警列表
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {
        //判断是否是有报警

        if (alarmData == null) {
            // A null list leaves the previous alarm state as it was.
            return;
        }
        // Only the first entry decides, because both branches break; an empty list changes
        // nothing.
        for (UpAlarm attr : alarmData) {
            if (attr.name().equals(KEY_ALARM_NONE)) { //没有报警
                setAlarm(false);
                break;
            } else { //有报警
                setAlarm(true);
                break;
            }
        }

    }

    /**
     * 解析属性列表
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> attrData) {
        if (attrData == null) {
            return;
        }
        for (UpAttribute attr : attrData) {
            String name = attr.name();
            String value = attr.value();
            // Every reported pair is logged, including names that match nothing.
            Log.logger().info(TAG, "name=" + name + ",value=" + value);
            // 开关
            if (ATTR_POWER.equals(name)) {
                // Any value other than an exact "true", null included, turns power off.
                if (TRUE.equals(value)) {
                    setPowerOn(true);
                } else {
                    setPowerOn(false);
                }
            }

            // Called for every attribute, including onOffStatus, which setPropties ignores.
            setPropties(name, value);

        }
    }

    private void setPropties(String name, String value) {
        // Values are stored raw; names such as Readingmode or Nightlight are not recorded.
        if (name.equals(ATTR_BRIGHTNESS)) {
            setBrightness(value);
        } else if (name.equals(ATTR_COLORTEMPERATURE)) {
            setColorTemperature(value);
        }
    }

    //是否有报警
    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }


    /**
     * 解析设备状态
     */
    @Override
    protected void analysisDeviceStatus() {
        // The order of the checks sets the priority: not READY means OFFLINE, then alarm, then
        // power; for example, a ready device with an alarm that is powered off shows ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPowerOn()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getCogStr() {
        // Returns the stored colour temperature; this class has no getter named after
        // colorTemperature.
        return colorTemperature;
    }

    public void setColorTemperature(String colorTemperature) {
        this.colorTemperature = colorTemperature;
    }
}
