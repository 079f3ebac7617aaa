/*
 * Tracks a two-burner range as a logic device: each change or alarm callback recomputes the
 * overall device status and caches whether the left and right burners are on, from the "Left" and
 * "Right" attributes. The setLeftOff and setRightOff methods compare a request against those
 * cached flags. A request that matches the current flag gets an INVALID result. Otherwise a write
 * happens only for a false request, and it writes a false "LeftOff" or "RightOff" attribute
 * through setAttr. Both flags stay false until the first callback has run.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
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
import com.galdarix.uhome.uplus.business.device.command.IgnitionRangeQ60U1Command;

import java.util.List;

/**
 * 前控: 点火WIFI灶Q60-IZQSG5U1IgnitionRange
 */
public class IgnitionRangeQ60U1 extends UpLogicDevice implements IgnitionRangeQ60U1Command {

    private static final String TAG = "IgnitionRangeQ60U1";

    private boolean isLeftOn;

    private boolean isRightOn;

    public IgnitionRangeQ60U1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        // Change and alarm notifications both trigger the same full recomputation, so status and
        // burner flags are refreshed whichever kind arrives.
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
     * Status is chosen in priority order: a connection that is not READY gives OFFLINE even when
     * alarms are present, then any active alarm gives ALARM, and everything else gives RUNNING.
     */
    private void upDateCustomAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }

        UpDeviceAttribute leftAttribute = getAttrByName("Left");
        if (null != leftAttribute) {
            Log.d(TAG, leftAttribute.getValue());
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing attribute,
        // a null value or any other text such as "1" leaves the burner flag false.
        setLeftOn(leftAttribute != null && Boolean.parseBoolean(leftAttribute.getValue()));

        UpDeviceAttribute rightAttribute = getAttrByName("Right");
        if (null != rightAttribute) {
            Log.d(TAG, rightAttribute.getValue());
        }
        setRightOn(rightAttribute != null && Boolean.parseBoolean(rightAttribute.getValue()));
    }

    /**
     * Any alarm whose name is not "alarmCancel" counts as active. For example, a list holding only
     * "alarmCancel" gives false, and an empty list gives false.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> alarms = getLogicAlarmList();
        if (!alarms.isEmpty()) {
            for (UpAlarm alarm : alarms) {
                if (!TextUtils.equals("alarmCancel", alarm.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLeftOff(boolean isOn, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Compares against the cached flag from the last callback. With the left burner on (true)
        // and isOn true, the callback gets INVALID and nothing is sent.
        if (isLeftOn() == isOn) {
            if (null != callback) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
            return;
        }
        // The only request that reaches setAttr is isOn false while the left burner is cached as
        // on.
        if (!isOn) {
            Log.d(TAG, "setLeftOff: " + isOn);
            UpAttribute attribute = new UpDeviceAttribute("LeftOff", false);
            setAttr(attribute, callback);
        }
    }

    public void setRightOff(boolean isOn, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Mirrors setLeftOff, using the right-burner flag. A request that equals the cached state
        // is answered with INVALID and sends nothing.
        if (isRightOn() == isOn) {
            if (null != callback) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
            return;
        }
        // The only request that reaches setAttr is isOn false while the right burner is cached as
        // on.
        if (!isOn) {
            Log.d(TAG, "setRightOff: " + isOn);
            UpAttribute attribute = new UpDeviceAttribute("RightOff", false);
            setAttr(attribute, callback);
        }
    }

    public boolean isLeftOn() {
        return isLeftOn;
    }

    private void setLeftOn(boolean leftOn) {
        isLeftOn = leftOn;
    }

    public boolean isRightOn() {
        return isRightOn;
    }

    private void setRightOn(boolean rightOn) {
        isRightOn = rightOn;
    }
}
