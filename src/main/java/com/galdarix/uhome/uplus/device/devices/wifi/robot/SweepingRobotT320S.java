/*
 * Turns a sweeping robot's cloud attributes into typed enums and sends work-state and clean-mode
 * commands back to it. The constructor subscribes to device changes, and each change or alarm
 * event recomputes the device status (offline, alarm or running) and then re-reads the state,
 * work-state and mode attributes into the three fields. The getters return the values from the
 * last sync, so they are null until the first callback has run. The two public setters that take a
 * callback turn an enum into its string code from SweepingRobotT320SCommand and push it through
 * setAttr.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.robot;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.List;

public class SweepingRobotT320S extends UpLogicDevice implements SweepingRobotT320SCommand {

    public static final String TAG = SweepingRobotT320S.class.getSimpleName();
    /**
     * Last values synced from attributes by updateCustomAttribute; they are written only there and
     * by setStatus.
     */
    private Status status;
    private WorkState workState;
    private CleanMode cleanMode;

    /**
     * The subscription is made once, here, so every later change or alarm event refreshes the
     * derived status and the three enum fields.
     */
    public SweepingRobotT320S(UpCloudDevice device, UpDeviceToolkit toolkit) {
        super(device, toolkit);
        this.subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice device) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice device) {
                updateCustomAttribute();
            }
        });
    }

    /**
     * Derives status in three steps: offline when the connection is not READY, alarm when isAlarm
     * is true, and running otherwise. It then re-reads all three attribute-backed fields.
     */
    private void updateCustomAttribute() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else {
            if (isAlarm()) {
                setDeviceStatus(UpDeviceStatus.ALARM);
            } else {
                setDeviceStatus(UpDeviceStatus.RUNNING);
            }
        }
        syncStatus();
        syncWorkState();
        syncCleanMode();
    }

    /**
     * Maps the state attribute code to Status. For example, "9" gives FAULT and "6" gives
     * CHARGING.
     */
    private void syncStatus() {
        String s = null;
        UpAttribute attribute = getAttrByName(SweepingRobotT320SCommand.FUNC_STATE);
        if (attribute != null) {
            s = attribute.value();
        }
        // A missing attribute or an empty value counts as the sleep code "1", so status is never
        // left null after a sync.
        if (TextUtils.isEmpty(s)) {
            s = SweepingRobotT320SCommand.STATE_SLEEP;
        }
        // Unknown codes fall into the default branch with SLEEP, the same as "1".
        switch (s) {
            case SweepingRobotT320SCommand.STATE_STANDBY:
                setStatus(Status.STANDBY);
                break;
            case SweepingRobotT320SCommand.STATE_WORKING:
                setStatus(Status.WORKING);
                break;
            case SweepingRobotT320SCommand.STATE_FINISHED:
                setStatus(Status.FINISHED);
                break;
            case SweepingRobotT320SCommand.STATE_GOTO_CHARGE:
                setStatus(Status.GOTO_CHARGE);
                break;
            case SweepingRobotT320SCommand.STATE_CHARGING:
                setStatus(Status.CHARGING);
                break;
            case SweepingRobotT320SCommand.STATE_CHARGED:
                setStatus(Status.CHARGED);
                break;
            case SweepingRobotT320SCommand.STATE_LOW_POWER:
                setStatus(Status.LOW_POWER);
                break;
            case SweepingRobotT320SCommand.STATE_FAULT:
                setStatus(Status.FAULT);
                break;
            case SweepingRobotT320SCommand.STATE_CABLE_CHARGING:
                setStatus(Status.CABLE_CHARGING);
                break;
            case SweepingRobotT320SCommand.STATE_SLEEP:
            default:
                setStatus(Status.SLEEP);
                break;
        }
    }

    /**
     * Maps the setWorkState attribute to WorkState. "1" gives START and "3" gives CHARGE, and
     * anything else gives PAUSE.
     */
    private void syncWorkState() {
        String s = null;
        UpAttribute attribute = getAttrByName(SweepingRobotT320SCommand.FUNC_WORK_STATE);
        if (attribute != null) {
            s = attribute.value();
        }
        // A missing or empty value is read as pause ("2").
        if (TextUtils.isEmpty(s)) {
            s = SweepingRobotT320SCommand.WORK_STATE_PAUSE;
        }
        switch (s) {
            case SweepingRobotT320SCommand.WORK_STATE_START:
                setWorkState(WorkState.START);
                break;
            case SweepingRobotT320SCommand.WORK_STATE_CHARGE:
                setWorkState(WorkState.CHARGE);
                break;
            case SweepingRobotT320SCommand.WORK_STATE_PAUSE:
            default:
                setWorkState(WorkState.PAUSE);
                break;
        }
    }

    /**
     * Maps the mode attribute to CleanMode. For example, "3" gives SPIRAL, and a missing, empty or
     * unknown value gives RANDOM.
     */
    private void syncCleanMode() {
        String s = null;
        UpDeviceAttribute attribute = getAttrByName(SweepingRobotT320SCommand.FUNC_MODE);
        if (attribute != null) {
            s = attribute.getValue();
        }
        if (TextUtils.isEmpty(s)) {
            s = SweepingRobotT320SCommand.MODE_RANDOM;
        }
        switch (s) {
            case SweepingRobotT320SCommand.MODE_ALONG_EDGE:
                setCleanMode(CleanMode.ALONG_EDGE);
                break;
            case SweepingRobotT320SCommand.MODE_SPIRAL:
                setCleanMode(CleanMode.SPIRAL);
                break;
            case SweepingRobotT320SCommand.MODE_PLANNING:
                setCleanMode(CleanMode.PLANNING);
                break;
            case SweepingRobotT320SCommand.MODE_RANDOM:
            default:
                setCleanMode(CleanMode.RANDOM);
                break;
        }
    }

    /**
     * True as soon as one logic alarm has a name other than ALARM_NONE ("noErr"). A list holding
     * only "noErr" entries counts as no alarm. The alarm list must not be null, because isEmpty is
     * called on it directly.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (!alarmList.isEmpty()) {
            for (UpDeviceAlarm alarm : alarmList) {
                // TextUtils.equals treats a null name as different from "noErr", so an alarm
                // without a name counts as real.
                if (!TextUtils.equals(ALARM_NONE, alarm.name())) {
                    return true;
                }
            }
        }
        // no real alarm reported: fall back to the fault / low power states
        return status == Status.FAULT || status == Status.LOW_POWER;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Public, unlike the other two field setters; the next sync overwrites it with the value from
     * the state attribute.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public WorkState getWorkState() {
        return workState;
    }

    private void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public CleanMode getCleanMode() {
        return cleanMode;
    }

    private void setCleanMode(CleanMode cleanMode) {
        this.cleanMode = cleanMode;
    }

    /**
     * Sends the code for workState under the setWorkState attribute. START sends "1", PAUSE "2"
     * and CHARGE "3". Unlike setCleanMode, it sends even when the value matches the current one.
     * workState must be non-null, because a switch on a null enum throws NullPointerException.
     */
    public void setWorkState(WorkState workState, UpDeviceCallback<UpAttrAlarmResult> callback) {
        String s = SweepingRobotT320SCommand.WORK_STATE_PAUSE;
        switch (workState) {
            case START:
                s = SweepingRobotT320SCommand.WORK_STATE_START;
                break;
            case PAUSE:
                s = SweepingRobotT320SCommand.WORK_STATE_PAUSE;
                break;
            case CHARGE:
                s = SweepingRobotT320SCommand.WORK_STATE_CHARGE;
                break;
        }
        // The local workState field is not changed here; it follows the device only through the
        // next change callback.
        UpAttribute attribute = new UpDeviceAttribute(FUNC_WORK_STATE, s);
        setAttr(attribute, callback);
    }

    /**
     * Sends a mode change unless the requested mode equals the last synced one. In that case no
     * command goes out, and the callback, if there is one, gets an INVALID error at once.
     */
    public void setCleanMode(CleanMode cleanMode, UpDeviceCallback<UpAttrAlarmResult> callback) {
        if (this.cleanMode == cleanMode) {
            if (callback != null) {
                callback.invoke(new UpAttrAlarmResult(UpDeviceError.INVALID, null));
            }
        } else {
            // For example, with the current mode at RANDOM, requesting SPIRAL sends "3" under the
            // mode attribute.
            String s = SweepingRobotT320SCommand.MODE_RANDOM;
            switch (cleanMode) {
                case RANDOM:
                    s = SweepingRobotT320SCommand.MODE_RANDOM;
                    break;
                case ALONG_EDGE:
                    s = SweepingRobotT320SCommand.MODE_ALONG_EDGE;
                    break;
                case SPIRAL:
                    s = SweepingRobotT320SCommand.MODE_SPIRAL;
                    break;
                case PLANNING:
                    s = SweepingRobotT320SCommand.MODE_PLANNING;
                    break;
            }
            UpAttribute attribute = new UpDeviceAttribute(FUNC_MODE, s);
            setAttr(attribute, callback);
        }
    }

    /**
     * The declaration order matches codes "1" to "10" from the state attribute.
     */
    public enum Status {
        SLEEP, STANDBY, WORKING, FINISHED, GOTO_CHARGE, CHARGING, CHARGED, LOW_POWER, FAULT, CABLE_CHARGING
    }

    public enum WorkState {
        START, PAUSE, CHARGE
    }

    public enum CleanMode {
        RANDOM, ALONG_EDGE, SPIRAL, PLANNING
    }
}
