/*
 * Models a two-burner ignition range that extends the legacy device directly and keeps its own
 * copies of burner fire levels, power and bottom temperature. executeDeviceAttributesChangeData
 * pulls the base class's attribute list and routes each known code to a parser that maps value
 * codes onto StateEnum or the power flag. execSwitchPower and queryDeviceAttributes send commands
 * through execDeviceOperation, while the base class's attribute and alarm hooks are left empty, so
 * cached state changes only when the caller runs executeDeviceAttributesChangeData. The device
 * status depends only on the connection.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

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

public class IgnitionRangeG2KG91 extends UpLegacyDevice implements IgnitionRangeG2KG91Comand {
    private static final String TAG = IgnitionRangeG2KG91.class.getSimpleName();

    /**
     * Both burners start at NO_FIRE and power at false; bottomTemp is null until the device
     * reports it.
     */
    private StateEnum rightState = StateEnum.NO_FIRE;
    private StateEnum leftState = StateEnum.NO_FIRE;
    private boolean isPowerOn;
    private String bottomTemp;

    public IgnitionRangeG2KG91(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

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

    public String getBottomTemp() {
        return bottomTemp;
    }

    public void setBottomTemp(String bottomTemp) {
        this.bottomTemp = bottomTemp;
    }

    /**
     * The same key and value go into the command map and the expected-attribute map, so the
     * operation is tied to the device reporting that power value; the callback receives the
     * outcome.
     */
    public void execSwitchPower(boolean isPowerOn, UpOperationCallback<UpStringResult> callback) {
        Log.logger().debug(TAG, "[execSwitchPower] on=" + isPowerOn);

        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (isPowerOn) {
            cmdMap.put(KEY_POWER, VALUE_YES);
            expectAttributeMap.put(KEY_POWER, VALUE_YES);
        } else {
            cmdMap.put(KEY_POWER, VALUE_NO);
            expectAttributeMap.put(KEY_POWER, VALUE_NO);
        }

        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * Names are matched exactly and case-sensitively; any other name is skipped. The bottom
     * temperature is stored as the raw value code without conversion.
     */
    public void executeDeviceAttributesChangeData() {
        List<UpAttribute> attributeData = getAttributeList();
        if (attributeData != null) {
            for (UpAttribute attr : attributeData) {
                String name = attr.name();
                String value = attr.value();
                if (name.equals(KEY_LEFT_TEMPERATURE)) {
                    leftTemperature(value);
                } else if (name.equals(KEY_RIGHT_TEMPERATURE)) {
                    rightTemperature(value);
                } else if (name.equals(KEY_POWER)) {
                    powerOn(value);
                } else if (name.equals(KEY_BOTTOM_TEMP)) {
                    setBottomTemp(value);
                }
            }
        }
    }


    /**
     * A value that is neither the yes nor the no code leaves the power flag as it was.
     */
    private void powerOn(String value) {
        if (value.equals(VALUE_YES)) {
            setPowerOn(true);
        } else if (value.equals(VALUE_NO)) {
            setPowerOn(false);

        }
    }

    /**
     * The value codes are compared in order and the first match wins; an unrecognised code keeps
     * the previous right state.
     */
    private void rightTemperature(String value) {
        if (value.equals(VALUE_RIGHT_TEMPERATURE_NO)) {
            setRightState(StateEnum.NO_FIRE);
        } else if (value.equals(VALUE_RIGHT_TEMPERATURE_LOW)) {
            setRightState(StateEnum.LOW_FIRE);
        } else if (value.equals(VALUE_RIGHT_TEMPERATURE_MIDDLE)) {
            setRightState(StateEnum.MIDDLE_FIRE);
        } else if (value.equals(VALUE_RIGHT_TEMPERATURE_HIGH)) {
            setRightState(StateEnum.HIRE_FIRE);
        }
    }

    /**
     * Same mapping as the right burner, using the left value constants, which hold the same
     * strings.
     */
    private void leftTemperature(String value) {
        if (value.equals(VALUE_LEFT_TEMPERATURE_NO)) {
            setLeftState(StateEnum.NO_FIRE);
        } else if (value.equals(VALUE_LEFT_TEMPERATURE_LOW)) {
            setLeftState(StateEnum.LOW_FIRE);
        } else if (value.equals(VALUE_LEFT_TEMPERATURE_MIDDLE)) {
            setLeftState(StateEnum.MIDDLE_FIRE);
        } else if (value.equals(VALUE_LEFT_TEMPERATURE_HIGH)) {
            setLeftState(StateEnum.HIRE_FIRE);
        }
    }


    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
        // The callback only logs the error and data; the cached fields change later, when
        // executeDeviceAttributesChangeData reads the new attribute list.
        execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                Log.logger().info(TAG, "queryDeviceAttributes result = " + upStringResult.getError() + ":" + upStringResult.getData());
            }
        });
    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmData) {

    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeData) {

    }

    /**
     * Any READY connection gives RUNNING, whatever the power or burner state; there is no standby
     * or alarm case.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }


    /**
     * A separate type from IgnitionRange.StateEnum, so values of the two cannot be mixed.
     */
    public enum StateEnum {
        NO_FIRE,    //不需要火力
        LOW_FIRE,   //小火
        MIDDLE_FIRE,//中火
        HIRE_FIRE,  //大火
    }


}
