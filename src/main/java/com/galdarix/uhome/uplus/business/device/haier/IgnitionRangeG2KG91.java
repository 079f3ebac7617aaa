/*
 * Concrete driver for the G2KG91 cooktop, built directly on UpLegacyDevice rather than on
 * IgnitionRange, with its own copies of the flame, reminder and alarm enums. Commands go out as
 * ordered attribute-name/value maps through execDeviceOperation. executeDeviceAttributesChangeData
 * turns the device's attribute list into the cached fields: it first clears the timer, dry-burn
 * and shutdown flags, the alarm and the alarm record list, then walks every attribute and sets
 * fields for the names it knows. Those flags therefore reflect only the latest report, while
 * burner, power and temperature fields keep their old values when their attribute is absent.
 * analysisDeviceStatus maps the connection state to OFFLINE when not READY, and otherwise to ALARM
 * or RUNNING.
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
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.IgnitionRangeG2KG91Comand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 灶具 G2KG91
 */
public class IgnitionRangeG2KG91 extends UpLegacyDevice implements IgnitionRangeG2KG91Comand {
    private static final String TAG = IgnitionRangeG2KG91.class.getSimpleName();

    /**
     * 电源开关是否打开
     */
    private boolean isPowerOn;
    /**
     * 右灶状态枚举对象
     */
    private StateEnum rightState = StateEnum.NO_FIRE;
    /**
     * 左灶状态枚举对象
     */
    private StateEnum leftState = StateEnum.NO_FIRE;
    /**
     * 30分钟是否计时
     */
    private boolean isFireThrity;
    /**
     *底锅温度
     */
    private String bottomTemp;
    /**
     *是否关断
     */
    private boolean isShutDown;

    /**
     * Distinct from IgnitionRange.StateEnum even though the constants match, so values from the
     * two classes cannot be mixed.
     */
    public enum StateEnum {
        /**
         * 无火
         */
        NO_FIRE,
        /**
         * 小火
         */
        LOW_FIRE,
        /**
         * 中火
         */
        MIDDLE_FIRE,
        /**
         * 大火
         */
        HIRE_FIRE
    }

    /**
     * 干烧是否
     */
    private boolean isDry;

    /**
     * 60分钟是否
     */
    private boolean isFireSixty;

    /**
     * 语音提示数据点
     * */
    public enum RemindEnum{
        /**
         * 语音提示一
         */
        REMIND1,
        /**
         * 语音提示二
         * */
        REMIND2,
        /**
         * REMIND1 and REMIND2 go with the 30-minute attributes 61D007 and 61D008, and REMIND3 and
         * REMIND4 with the 60-minute ones 61D009 and 61D00a, as set in
         * executeDeviceAttributesChangeData.
         */
        REMIND3,
        REMIND4,
        NONE,
    }

    public enum AlarmEnum{
        /**
         * 一级报警 干烧
         * */
        STAIR_ALARM,
        /**
         * 警报
         * */
        SECOND_ALARM,
        /**
         * The attribute parsing uses STAIR_ALARM for dry burn, SECOND_ALARM for shutdown and
         * FOUR_ALARM for both timers.
         */
        THREE_ALARM,
        /**
         * 四级报警 超高温
         * */
        FOUR_ALARM,
        NONE
    }

    /**
     * 警报 默认这个报警状态里面不包括提醒功能
     * */
    private AlarmEnum alarm = AlarmEnum.NONE;
    /**
     * 提醒功能
     * */
    private RemindEnum remind = RemindEnum.NONE;

    /**
     * Holds one UpDeviceAlarm per dry-burn or shutdown attribute reporting 31D001 in the latest
     * update; executeDeviceAttributesChangeData clears and refills it.
     */
    private List<UpAlarm> alarms = new ArrayList<>();

    public IgnitionRangeG2KG91(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * 获取电源开关是否打开
     */
    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * 设置电源开关是否打开
     */

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }


    public StateEnum getRightState() {
        return rightState;
    }

    public void setRightState(StateEnum rightState) {
        this.rightState = rightState;
    }

    public StateEnum getLeftState() {
        return leftState;
    }

    public void setLeftState(StateEnum leftState) {
        this.leftState = leftState;
    }

    public boolean isShutDown() {
        return isShutDown;
    }

    public void setShutDown(boolean shutDown) {
        isShutDown = shutDown;
    }

    public boolean isDry() {
        return isDry;
    }

    public void setDry(boolean dry) {
        isDry = dry;
    }

    /**
     * 获取30分钟状态
     */
    public boolean isFireThrity() {
        return isFireThrity;
    }

    /**
     * 打开30分钟
     */
    public void setFireThrity(boolean fireThrity) {
        isFireThrity = fireThrity;
    }

    public boolean isFireSixty() {
        return isFireSixty;
    }

    public void setFireSixty(boolean fireSixty) {
        isFireSixty = fireSixty;
    }

    public AlarmEnum getAlarm() {
        return alarm;
    }

    /**
     * Changes only the alarm and leaves remind as it was, unlike the two-argument setAlarm at the
     * end of the class.
     */
    public void setAlarm(AlarmEnum alarm) {
        this.alarm = alarm;
    }

    public RemindEnum getRemind() {
        return remind;
    }

    public void setRemind(RemindEnum remind) {
        this.remind = remind;
    }

    public String getBottomTemp() {
        return bottomTemp;
    }

    public void setBottomTemp(String bottomTemp) {
        this.bottomTemp = bottomTemp;
    }

    @Override
    public List<UpAlarm> getAlarmList() {
        // Returns the live list, not a copy, so a caller holding it sees it cleared and refilled
        // on the next attribute update.
        return alarms;
    }

    /**
     * Sends one power attribute and puts the same name/value pair in the expected-attribute map;
     * 31D001 for on and 31D000 for off are the values executeDeviceAttributesChangeData reads back
     * into isPowerOn.
     */
    public void execSwitchPower(boolean on, UpOperationCallback<UpStringResult> errorCode) {
        Log.d(TAG, "[execSwitchPower] on=" + on);
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (on) {
            cmdMap.put("61D005", "31D001");
            expectAttributeMap.put("61D005", "31D001");
        } else {
            cmdMap.put("61D005", "31D000");
            expectAttributeMap.put("61D005", "31D000");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, errorCode);
    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        // Requests attributes with the single key 2000ZZ; the callback only logs the error and
        // data and does not change any field.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put("2000ZZ", "2000ZZ");
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult result) {
                Log.i(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    public void executeDeviceAttributesChangeData() {
        // If getAttributeList returns null, nothing is reset or changed, including the alarm list.
        List<UpAttribute> attributeData = this.getAttributeList();
        if (attributeData != null) {
            // Reset before the loop so a flag stays true only while its attribute still reports
            // 31D001 in this update.
            this.setFireSixty(false);
            this.setFireThrity(false);
            this.setDry(false);
            this.setShutDown(false);
        /*
         * 清空报警的状态 把除语音提醒以外的报警状态枚举对象全部都关闭
         * */
            this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.NONE);
            // Cleared in place, not replaced, so the list returned earlier by getAlarmList is
            // emptied too.
            this.alarms.clear();

            // Attributes are read in list order, and later ones overwrite the alarm. For
            // [61D00h=31D001, 61D007=31D001] the result is isDry and isFireThrity true, alarm
            // FOUR_ALARM with REMIND1, and one record in alarms, since only dry-burn and shutdown
            // add records.
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                // A value other than the four listed leaves the burner state as it was; burner
                // states are not reset before the loop.
                if (name.equals("61D00e")) {
                    if (value.equals("31D000")) {//左灶关闭
                        this.setLeftState(IgnitionRangeG2KG91.StateEnum.NO_FIRE);
                    } else if (value.equals("31D001")) {//左灶小火
                        this.setLeftState(IgnitionRangeG2KG91.StateEnum.LOW_FIRE);
                    } else if (value.equals("31D002")) {//左灶中火
                        this.setLeftState(IgnitionRangeG2KG91.StateEnum.MIDDLE_FIRE);
                    } else if (value.equals("31D003")) {//左灶大火
                        this.setLeftState(IgnitionRangeG2KG91.StateEnum.HIRE_FIRE);
                    }
                } else if (name.equals("61D00j")) {
                    if (value.equals("31D000")) {//右灶关闭
                        this.setRightState(IgnitionRangeG2KG91.StateEnum.NO_FIRE);
                    } else if (value.equals("31D001")) {//右灶小火
                        this.setRightState(IgnitionRangeG2KG91.StateEnum.LOW_FIRE);
                    } else if (value.equals("31D002")) {//右灶中火
                        this.setRightState(IgnitionRangeG2KG91.StateEnum.MIDDLE_FIRE);
                    } else if (value.equals("31D003")) {//右灶大火
                        this.setRightState(IgnitionRangeG2KG91.StateEnum.HIRE_FIRE);
                    }
                } else if (name.equals("61D00h")) {//干烧
                    if (value.equals("31D001")) {
                        this.setDry(true);
                        this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.STAIR_ALARM);

                        // A new formatter for each record stamps the local time of processing, not
                        // a time from the device, as year-month-day hours:minutes:seconds in the
                        // US locale.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        alarms.add(new UpDeviceAlarm(name, value, df.format(new Date())));
                    }
                } else if (name.equals("61D00i") || name.equals("61D00n")) {//关断
                    if (value.equals("31D001")) {
                        this.setShutDown(true);
                        this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.SECOND_ALARM);

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        alarms.add(new UpDeviceAlarm(name, value, df.format(new Date())));
                    }
                } else if (name.equals("61D007") || name.equals("61D008")) {//30分钟
                    // Only the 30- and 60-minute branches use the two-argument setAlarm, so these
                    // are the only places in the loop that change remind.
                    if (value.equals("31D001")) {
                        this.setFireThrity(true);
                        if (name.equals("61D007")) {
                            this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.FOUR_ALARM, IgnitionRangeG2KG91.RemindEnum.REMIND1);
                        } else {
                            this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.FOUR_ALARM, IgnitionRangeG2KG91.RemindEnum.REMIND2);
                        }
                    }
                } else if (name.equals("61D009") || name.equals("61D00a")) {//60分钟
                    if (value.equals("31D001")) {
                        this.setFireSixty(true);
                        if (name.equals("61D009")) {
                            this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.FOUR_ALARM, IgnitionRangeG2KG91.RemindEnum.REMIND3);
                        } else {
                            this.setAlarm(IgnitionRangeG2KG91.AlarmEnum.FOUR_ALARM, IgnitionRangeG2KG91.RemindEnum.REMIND4);
                        }
                    }
                } else if (name.equals("61D005")) {//设备开关
                    // Any value other than 31D001 or 31D000 keeps the previous power state.
                    if (value.equals("31D001")) {
                        this.setPowerOn(true);
                    } else if (value.equals("31D000")) {
                        this.setPowerOn(false);
                    }
                } else if (name.equals("61D000")) {//底锅温度
                    // Stored as the raw attribute string with no conversion.
                    this.setBottomTemp(value);
                }
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Connection state is checked first, so a device that is not READY is OFFLINE whatever its
        // alarm state.
        if (this.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            this.setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            this.setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            this.setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    private boolean isAlarm() {
        return false;
    }

    /**
     * Sets both fields together; the attribute parsing calls this for the timer attributes.
     */
    public void setAlarm(AlarmEnum alarm, RemindEnum remind) {
        this.alarm = alarm;
        this.remind = remind;
    }
}
