/*
 * Concrete Fridge whose commands and reports are six-digit codes. Four exec methods (holiday,
 * artificial intelligence, quick freeze, quick cooling) each send one code as both key and value,
 * and analysisAttributeData sets the matching flag when a report carries that same code as both
 * name and value. Each feature uses an on code and an off code; for example, 201007 sets
 * quickFreeze true and 201017 sets it false. Alarm reports drive a private flag that
 * analysisDeviceStatus uses to choose between OFFLINE, ALARM and STANDBY.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.Fridge658Command;

import java.util.LinkedHashMap;
import java.util.List;

public class Fridge658 extends Fridge implements Fridge658Command {

    private static final String TAG = "Fridge658";
    /**
     * Set only by analysisAlarmData and read only by analysisDeviceStatus.
     */
    private boolean isAlarm = false;

    public Fridge658(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    @Override
    public void execRefrigerator(boolean on, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execFrostFree(boolean on, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execHoliday(boolean on, UpOperationCallback<UpStringResult> callback) {
        String on2 = "201006";
        if (!on) {
            on2 = "201016";

        }
        String off2 = "201006";
        if (!on) {
            off2 = "201016";

        }
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        // Key and value are the same code, the form analysisAttributeData expects when the device
        // reports the feature back.
        commandsMap.put(on ? on2 : off2, on ? on2 : off2);
        execDeviceOperation(null, commandsMap, null, callback);
    }

    @Override
    public void execArtificialIntelligence(boolean on, UpOperationCallback<UpStringResult> callback) {
        String on2 = "201005";
        if (!on) {
            on2 = "201015";

        }
        String off2 = "201005";
        if (!on) {
            off2 = "201015";

        }
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        commandsMap.put(on ? on2 : off2, on ? on2 : off2);
        execDeviceOperation(null, commandsMap, null, callback);
    }


    @Override
    public void execQuickFreeze(boolean on, UpOperationCallback<UpStringResult> callback) {
        String on2 = "201007";
        if (!on) {
            on2 = "201017";

        }
        String off2 = "201007";
        if (!on) {
            off2 = "201017";

        }
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        commandsMap.put(on ? on2 : off2, on ? on2 : off2);
        execDeviceOperation(null, commandsMap, null, callback);
    }

    @Override
    public void execQuickCooling(boolean on, UpOperationCallback<UpStringResult> callback) {
        String on2 = "201008";
        if (!on) {
            on2 = "201018";

        }
        String off2 = "201008";
        if (!on) {
            off2 = "201018";

        }
        LinkedHashMap<String, String> commandsMap = new LinkedHashMap<>();
        commandsMap.put(on ? on2 : off2, on ? on2 : off2);
        execDeviceOperation(null, commandsMap, null, callback);
    }

    @Override
    public void execPurify(boolean on, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execPowerfulPurify(boolean on, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void execVariableTemperature(int mode, UpOperationCallback<UpStringResult> callback) {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {
        if (alarmList != null) {
            for (UpAlarm alarm : alarmList) {
                if (alarm.name().equalsIgnoreCase("2000ZX")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    private boolean isAlarm() {
        return isAlarm;
    }

    private void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> data) {
        if (data != null) {
            for (UpAttribute attribute : data) {
                String name = attribute.name();
                String value = attribute.value();

                Log.d(TAG, "[analysisDeviceAttributesChangeData] " + name + "=" + value);

                // These are the same codes the exec methods send, so for example
                // execQuickCooling(true) sends "201008", and a report of "201008" sets
                // quickCooling true.
                if (name.equals("201008") && value.equals("201008")) {
                    setQuickCooling(true);
                } else if (name.equals("201018") && value.equals("201018")) {
                    setQuickCooling(false);
                } else if (name.equals("201007") && value.equals("201007")) {
                    setQuickFreeze(true);
                } else if (name.equals("201017") && value.equals("201017")) {
                    setQuickFreeze(false);
                } else if (name.equals("201005") && value.equals("201005")) {
                    setArtificialIntelligence(true);
                } else if (name.equals("201015") && value.equals("201015")) {
                    setArtificialIntelligence(false);
                } else if (name.equals("201006") && value.equals("201006")) {
                    setHoliday(true);
                } else if (name.equals("201016") && value.equals("201016")) {
                    setHoliday(false);
                }

            }

        }
    }

    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }
}
