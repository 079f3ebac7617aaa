/*
 * Models an air-quality box on top of UpLegacyDevice. The two analysis methods receive alarm and
 * attribute lists and store an alarm flag and raw readings, and analysisDeviceStatus turns the
 * connection state and that flag into OFFLINE, ALARM or RUNNING. The query and dismiss requests
 * each send a single code and only log the reply. Temperature and humidity are kept in raw device
 * units and converted on every read by the getters, so a setter followed by a getter returns the
 * converted value, not the one passed in.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.AirBoxMachine1Command;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 空气盒子1 安居伴侣
 */
public class AirBoxMachine1 extends UpLegacyDevice implements
        AirBoxMachine1Command {

    private static final String TAG = AirBoxMachine1.class.getSimpleName();
    /**
     * Written only through setAlarm from analysisAlarmData and read by analysisDeviceStatus; it
     * stays false until an alarm list arrives whose first entry is not "50w000".
     */
    private boolean alarmState = false;//警报状态默认false代表没有任何警报

    public enum AirBoxAqlEnum {
        PM25_LEVEL_PERFECT,//优
        PM25_LEVEL_GOOD,//良
        PM25_LEVEL_MID,//中
        PM25_LEVEL_BAD,//差
    }

    /**
     * Stays null until attribute "60w007" arrives with one of the four known level values; any
     * other value leaves the previous level in place.
     */
    private AirBoxAqlEnum aql;
    private int aqi;
    private int voc;
    //16bit int 
    private int temperature;
    /**
     * Raw humidity reading; getHumidity combines it with the raw temperature field, not the
     * converted one.
     */
    private int humidity;


    /**
     * Always reports powered on; no attribute changes it, so this device has no standby state.
     */
    public boolean isPower() {
        return true;
    }

    public AirBoxMachine1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    @Override
    public void queryDeviceAlarms() {
    }

    @Override
    public void queryDeviceAttributes() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The query code is sent as both key and value, and the reply is only logged, so callers
        // get no result from this method.
        map.put("60w0ZZ", "60w0ZZ");
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult res) {
                Log.i(TAG, "queryDeviceAttributes result = " + res.getError() + ":" + res.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("20w0ZX", "20w0ZX");
        execDeviceOperation(null, map, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult res) {
                Log.i(TAG, "disarmTheAlarm result = " + res.getError() + ":" + res.getData());
            }
        });
    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {
        // A null or empty list leaves alarmState unchanged.
        if (alarmList != null) {
            // only the first alarm entry is evaluated
            for (UpAlarm a : alarmList) {
                String alarmValue = a.name();
                if (alarmValue.equals("50w000")) {// no alarm
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                return;
            }
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {
        if (attributeList != null) {
            for (UpAttribute o : attributeList) {
                UpAttribute a = (UpAttribute) o;
                String name = a.name();
                String value = a.value();
                Log.i(TAG, "analysisDeviceAttributesChangeData: name = " + name + " value = " + value);

                if (name.equals("60w007"))//空气指数等级
                {
                    if (value.equals("30w001"))//优
                    {
                        setAql(AirBoxAqlEnum.PM25_LEVEL_PERFECT);
                    } else if (value.equals("30w002"))//良
                    {
                        setAql(AirBoxAqlEnum.PM25_LEVEL_GOOD);
                    } else if (value.equals("30w003"))//中
                    {
                        setAql(AirBoxAqlEnum.PM25_LEVEL_MID);
                    } else if (value.equals("30w004")) {//差
                        setAql(AirBoxAqlEnum.PM25_LEVEL_BAD);
                    }
                } else if (name.equals("60w00k"))//空气指数
                {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // ends the loop and leaves the later attributes unread.
                    setAqi(Integer.parseInt(value));

                } else if (name.equals("60w00j"))//悬浮物浓度数值 VOC
                {
                    setVoc(Integer.parseInt(value));
                } else if (name.equals("60w001"))//温度数值
                {
                    setTemperature(Integer.parseInt(value));
                } else if (name.equals("60w002"))//湿度数值
                {
                    setHumidity(Integer.parseInt(value));
                }
            }
            return;
        }

    }

    private void setAlarm(boolean b) {
        this.alarmState = b;
    }

    private boolean isAlarm() {
        return alarmState;
    }

    @Override
    protected void analysisDeviceStatus() {
        // Connection state is checked first, so a disconnected device shows OFFLINE even while
        // alarmState is true.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    /**
     * 计算湿度
     *
     * @param originalHumidity 源湿度数据
     * @param tempature        源温度数据
     * @return 实际湿度，限制在 0 到 100 之间
     */
    public int calculateHumidity(int originalHumidity, int tempature) {
        // Worked example: originalHumidity 500 and tempature 300 give delta 0, exponent 14993.23 /
        // 243.12 / 238.62 ≈ 0.2584, factor ≈ 1.295, and 50.0 × 1.295 ≈ 64.7, rounded to 65.
        int delta = tempature - 300;

        int humidity = (int) Math.round(originalHumidity / 10.0
                * Math.exp(14993.23 / (243.12 + delta / 10.0)
                / (243.12 + delta / 10.0 - 4.5)));

        // Clamping keeps the result within 0 to 100 when the exponential factor pushes it past 100
        // or a negative raw value drives it below 0.
        if (humidity > 100) {
            humidity = 100;
        } else if (humidity < 0) {
            humidity = 0;
        }


        return humidity;
    }

//    0.1℃/LB，0LB对应-30.0℃，逐LB增加0.1℃。如300LB对应0℃
//    计算示例：19.2℃对应：19.20*10+300=492 LB

    /**
     * 计算温度单位 摄氏度
     *
     * @param originalTemperature 源数据
     * @return 实际温度
     */
    public int calculateTemperature(int originalTemperature) {
        // Each raw unit is 0.1 degree with 300 at zero, and the code then subtracts 4.0 before
        // rounding: 492 gives 192 / 10.0 - 4.0 = 15.2, returned as 15. Math.round rounds halves
        // up, so 345 gives 0.5 and returns 1.
        int delta = originalTemperature - 300;
        return (int) Math.round(delta / 10.0 - 4.0);
    }

    public AirBoxAqlEnum getAql() {
        return aql;
    }

    public void setAql(AirBoxAqlEnum aql) {
        this.aql = aql;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getVoc() {
        return voc;
    }

    public void setVoc(int voc) {
        this.voc = voc;
    }

    public int getTemperature() {
        // The field holds the raw reading; the conversion runs on each call.
        return calculateTemperature(temperature);
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        // Passes the raw temperature field, because calculateHumidity applies its own 300 offset.
        return calculateHumidity(humidity, temperature);
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }


}
