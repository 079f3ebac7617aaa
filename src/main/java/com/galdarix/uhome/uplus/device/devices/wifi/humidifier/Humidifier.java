/*
 * Represents a cloud-connected humidifier as a legacy device. The public exec methods each build
 * an ordered command map, plus a map of the attribute value it should produce, and pass both to
 * execDeviceOperation. Attribute reports go through analysisAttributeData, which caches power,
 * breathing lamp, UV, fog, humidity, water and error values in fields. Alarm reports set a single
 * flag. analysisDeviceStatus then reads these fields, so the status it sets reflects the most
 * recent reports parsed.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.humidifier;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Humidifier extends UpLegacyDevice implements HumidifierCommand {

    /**
     * Values written for switch attributes: "on" sends "2" and "off" sends "1".
     * analysisAttributeData tests for the literal "2", so a change here has to be matched there.
     */
    private static final String FALSE = "1";
    private static final String TRUE = "2";
    private   static final String TAG = Humidifier.class.getSimpleName();
    //电源
    private boolean isPowerOn ;
    /**
     * Raw CurrentHumidity string from the last report, or null if no report has carried it yet.
     */
    private String humidity;
    private boolean isBreathingOn;
    private boolean isUV;
    private String fogStr;//雾量
    private String waterStatusStr;//缺无水状态
    private  String errorCode;//故障状态
    /**
     * Set only from analysisAlarmData and read by analysisDeviceStatus, where it outranks the
     * power state.
     */
    private boolean alarmState = false;

    public Humidifier(UpCloudDevice cloudDevice, UpDeviceToolkit toolkit) {
        super(cloudDevice, toolkit);
    }

    /**
     * 开关操作
     */
    public void execPower(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        // LinkedHashMap keeps the command entries in insertion order, and the second map repeats
        // the same key and value as the expected outcome.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //打开指令
        if (isOpen) {
            cmdMap.put(ATTR_POWER, TRUE);
            expectAttributeMap.put(ATTR_POWER, TRUE);
        } else {//关闭指令
            cmdMap.put(ATTR_POWER, FALSE);
            expectAttributeMap.put(ATTR_POWER, FALSE);
        }
        // Hands callBack on as given, so this method has no null check and no logging wrapper of
        // its own.
        execDeviceOperation(null, cmdMap, expectAttributeMap,callBack);
    }

    public void execBreathinglampswitch(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //打开呼吸灯
        if (isOpen) {
            cmdMap.put(ATTR_BREATHINGLAMPSWITCH, TRUE);
            expectAttributeMap.put(ATTR_BREATHINGLAMPSWITCH, TRUE);
        } else {//关闭呼吸灯
            cmdMap.put(ATTR_BREATHINGLAMPSWITCH, FALSE);
            expectAttributeMap.put(ATTR_BREATHINGLAMPSWITCH, FALSE);
        }
        // The result is logged here and then passed on to callBack.
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                // The result is written both to the app logger and to the Android log at error
                // level.
                Log.logger().info(TAG, "execBreathinglampswitch result = " + result.getData());
                android.util.Log.e(TAG, "execBreathinglampswitch result = " + result.getData());
                // Callers may pass null; the result is still logged.
                if (callBack != null) {
                    callBack.invoke(result);
                }
            }
        });
    }

    public void execUV(boolean isOpen, UpOperationCallback<UpStringResult> callBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        //打开uv
        if (isOpen) {
            cmdMap.put(ATTR_UV, TRUE);
            expectAttributeMap.put(ATTR_UV, TRUE);
        } else {//关闭uv
            cmdMap.put(ATTR_UV, FALSE);
            expectAttributeMap.put(ATTR_UV, FALSE);
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "execUV result = " + result.getData());
                android.util.Log.e(TAG, "execUV result = " + result.getData());
                if (callBack != null) {
                    callBack.invoke(result);
                }
            }
        });
    }

    /**
     * 雾量操作
     */
    public void execStatusFog(String modStatus, UpOperationCallback<UpStringResult> callBack) {
        // modStatus is not checked, and the same string is used both as the command value and as
        // the expected attribute value.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        cmdMap.put(ATTR_STATUSFOG, modStatus);
        expectAttributeMap.put(ATTR_STATUSFOG, modStatus);
        // The log label reads "execMod", not the method name.
        Log.logger().info(TAG, "execMod=" + modStatus);
        execDeviceOperation(null, cmdMap, expectAttributeMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "execStatusFog result = " + result.getData());
                if (callBack != null) {
                    callBack.invoke(result);
                }
            }
        });
    }


    /**
     * Left empty, so alarmState changes only when analysisAlarmData receives a report.
     */
    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        // The operation name is used as both key and value. The callback only logs, and no field
        // is updated here.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(ATTR_GETALLPROPERTY, ATTR_GETALLPROPERTY);
        // This overload takes no expected-attribute map.
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    /**
     * 取消当前报警
     */
    @Override
    public void disarmCurrentAlarm() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Sends the stop request only. alarmState is not cleared here and keeps its value until a
        // later alarm report arrives.
        cmdMap.put(HumidifierCommand.ATTR_STOPCURRENTALARM, HumidifierCommand.ATTR_STOPCURRENTALARM);
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.logger().info(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());

            }
        });
    }


    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmAttributeMap) {
        // A null or empty list leaves alarmState unchanged.
        if (alarmAttributeMap != null) {
            Iterator<UpAlarm> iterator = alarmAttributeMap.iterator();
            // Only the first alarm is examined. For example, [alarmCancel, anything] gives false,
            // and [anything else, alarmCancel] gives true.
            if (iterator.hasNext()) {
                final UpAlarm alarm = iterator.next();
                if (alarm.name().equals(KEY_ALARM_NONE)) {//无报警
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list leaves every cached field as it was.
        if (attributeData != null) {
            for (UpAttribute upAttribute : attributeData) {
                String name = upAttribute.name();
                String value = upAttribute.value();
                Log.logger().info(TAG, "name=" + name + ",value=" + value);
                android.util.Log.e(TAG, "name=" + name + ",value=" + value);
                // Only "2" means on. Any other value, for example "1" or null, sets the flag off.
                if (ATTR_POWER.equals(name)) {//电源
                    if ("2".equals(value)) {
                        setPowerOn(true);
                    } else {
                        setPowerOn(false);
                    }
                } else if (ATTR_BREATHINGLAMPSWITCH.equals(name)) {//呼吸
                    if ("2".equals(value)) {
                        setBreathingOn(true);
                    } else {
                        setBreathingOn(false);
                    }
                } else if (name.equals(ATTR_UV)) {//UV
                    if ("2".equals(value)) {
                        setUV(true);
                    } else {
                        setUV(false);
                    }
                }
                //雾量等其他属性
                setPropties(name, value);
            }
        }

    }


    /**
     * Stores the four string-valued attributes as reported, without parsing. Names other than
     * these four are dropped.
     */
    private void setPropties(String pro, String value) {
        //雾量：
        if (pro.equals(ATTR_STATUSFOG)) {
            setFogStr(value);
        } else if (pro.equals(ATTR_CURRENTHUMIDITY)) {
            setHumidity(value);
        }else if (pro.equals(ATTR_WATERSTATUS)){
            setWaterStatusStr(value);
        }
        else if (pro.equals(ATTR_ERRORCODE)){
            setErrorCode(value);
        }
    }


    public boolean isAlarm() {
        return alarmState;
    }

    private void setAlarm(boolean alarm) {
        this.alarmState = alarm;
    }

    /**
     * The checks run in priority order: not READY gives OFFLINE, then the alarm flag gives ALARM,
     * then power gives RUNNING or STANDBY. For example, READY with alarmState true and power on
     * gives ALARM.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);//离线
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);//报警
        } else if (isPowerOn()) {//开机
            setDeviceStatus(UpDeviceStatus.RUNNING);//正常运行
        } else {// 关机
            setDeviceStatus(UpDeviceStatus.STANDBY);//待机状态
        }

    }


    /*--------------------属性方法-------------------**/

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * Like the other setters, this changes only the cached value and sends nothing to the device;
     * execPower is the method that issues a command.
     */
    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public boolean isBreathingOn() {
        return isBreathingOn;
    }

    public void setBreathingOn(boolean breathingOn) {
        isBreathingOn = breathingOn;
    }

    public boolean isUV() {
        return isUV;
    }

    public void setUV(boolean UV) {
        isUV = UV;
    }

    public String getFogStr() {
        return fogStr;
    }

    public void setFogStr(String fogStr) {
        this.fogStr = fogStr;
    }

    public String getWaterStatusStr() {
        return waterStatusStr;
    }

    public void setWaterStatusStr(String waterStatusStr) {
        this.waterStatusStr = waterStatusStr;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
