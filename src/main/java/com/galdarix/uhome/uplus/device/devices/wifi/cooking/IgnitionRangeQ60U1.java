/*
 * Models an ignition range on the logic device base, where attributes and alarms come from the
 * base's attribute and alarm lists rather than from overridden analysis hooks. The constructor
 * subscribes one callback for both change and alarm events, and each event recomputes the device
 * status and the cached left and right burner flags in upDateCustomAttribute. setLeftOff and
 * setRightOff compare a requested state with those cached flags before sending an off attribute
 * through setAttr, so their result depends on the latest event having been handled.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.base.Log;

import java.util.List;

public class IgnitionRangeQ60U1 extends UpLogicDevice implements IgnitionRangeQ60U1Command {

    private final static String TAG = "IgnitionRangeQ60U1";

    private boolean isLeftOn;
    private boolean isRightOn;

    public IgnitionRangeQ60U1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
        // Subscribing in the constructor means the status and burner flags refresh on every change
        // or alarm event from the start.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                upDateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                upDateCustomAttribute();
            }
        });
        setEngineDebug(true);
    }

    /**
     * The status is set first, then each burner flag is read from the attribute value with
     * Boolean.parseBoolean, so a missing attribute or any value other than "true" in any case
     * gives off.
     */
    private void upDateCustomAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }

        UpDeviceAttribute leftAttribute = getAttrByName(LEFT_STATUS);
        if (leftAttribute != null) {
            Log.logger().debug(TAG, leftAttribute.getValue());
        }
        setLeftOn(leftAttribute != null && Boolean.parseBoolean(leftAttribute.getValue()));

        UpDeviceAttribute rightAttribute = getAttrByName(RIGHT_STATUS);
        if (rightAttribute != null) {
            Log.logger().debug(TAG, rightAttribute.getValue());
        }
        setRightOn(rightAttribute != null && Boolean.parseBoolean(rightAttribute.getValue()));
    }

    /**
     * Returns true as soon as one alarm has a name other than the cancel alarm; an empty list or a
     * list holding only cancel alarms gives false.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> logicAlarmList = getLogicAlarmList();
        if (!logicAlarmList.isEmpty()) {
            for (UpAlarm alarm : logicAlarmList) {
                if (!TextUtils.equals(ALARM_CANCEL, alarm.name())) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * If the requested state equals the cached one, the callback gets INVALID and nothing is sent.
     * Only a request for off, which must then mean the burner is on, sends LeftOff=false; for
     * example with the left burner on, setLeftOff(false, cb) sends the attribute, and calling it
     * again after an event reports off returns INVALID.
     */
    public void setLeftOff(final boolean isLeftOn, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (isLeftOn() == isLeftOn) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
            return;
        }

        if (!isLeftOn) {
            Log.logger().debug(TAG, "setLeftOff: " + isLeftOn);
            UpAttribute attr = new UpDeviceAttribute(LEFT_OFF, false);
            setAttr(attr, callback);
        }
    }

    /**
     * Same rule as setLeftOff, applied to the right burner flag and the RightOff attribute.
     */
    public void setRightOff(final boolean isRightOn, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (isRightOn() == isRightOn) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
            return;
        }

        if (!isRightOn) {
            Log.logger().debug(TAG, "setRightOff: " + isRightOn);
            UpAttribute attr = new UpDeviceAttribute(RIGHT_OFF, false);
            setAttr(attr, callback);
        }
    }

    public boolean isLeftOn() {
        return isLeftOn;
    }

    /**
     * Private, so the flag changes only when device events are handled and not when a command is
     * sent.
     */
    private void setLeftOn(boolean leftOn) {
        this.isLeftOn = leftOn;
    }

    public boolean isRightOn() {
        return isRightOn;
    }

    private void setRightOn(boolean rightOn) {
        this.isRightOn = rightOn;
    }
}
