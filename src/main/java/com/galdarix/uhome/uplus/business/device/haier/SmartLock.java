/*
 * Models a smart lock as a logic device whose status and lock state are recomputed each time the
 * base class reports a device change or an alarm. The constructor registers that callback. The
 * callback first sets the device status from the connection state and the alarm list, then derives
 * the open or closed state from a single attribute.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.uplus.business.device.command.SmartLockCommand;

import java.util.Iterator;
import java.util.List;

public class SmartLock extends UpLogicDevice implements SmartLockCommand {

    public enum LockStatus {
        CLOSE,
        OPEN
    }

    public SmartLock(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        // Both callbacks run the same refresh, so a change and an alarm are handled alike. Until
        // the first callback fires, lockStatus stays null.
        subscribeDeviceChange(new UpDeviceChangeCallback() {
            @Override
            public void onDeviceChange(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }

            @Override
            public void onDeviceAlarm(UpLegacyDevice upDevice) {
                updateCustomAttribute();
            }
        });
    }

    private void updateCustomAttribute() {
        // Checks run in priority order: not READY gives OFFLINE, any alarm gives ALARM, otherwise
        // RUNNING. Power is not considered.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
        syncStatus();
    }

    private void syncStatus() {
        // A missing attribute or an empty value is treated as 0, so the lock reads CLOSE.
        UpAttribute attribute = getAttributeByName("haier_lockcontrol1");
        String status = null;
        if (attribute != null) {
            status = attribute.value();
        }
        if (TextUtils.isEmpty(status)) {
            status = "0";
        }
        //1、2:开，其他:关
        switch (status) {
            case "1":
            case "2":
                setLockStatus(LockStatus.OPEN);
                break;
            case "0":
                setLockStatus(LockStatus.CLOSE);
                break;
            // Any other value, for example 3, lands here and also reads CLOSE.
            default:
                setLockStatus(LockStatus.CLOSE);
                break;
        }
    }

    /**
     * Returns true as soon as any alarm has a name other than noErr. An empty list, or a list
     * holding only noErr entries, means no alarm.
     */
    public boolean isAlarm() {
        List<UpDeviceAlarm> alarmList = getLogicAlarmList();
        if (!alarmList.isEmpty()) {
            Iterator<UpDeviceAlarm> iterator = alarmList.iterator();
            while (iterator.hasNext()) {
                UpDeviceAlarm alarm = iterator.next();
                if (!TextUtils.equals("noErr", alarm.name())) {
                    //存在报警
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Written only through setLockStatus, which syncStatus calls on every refresh.
     */
    private LockStatus lockStatus;

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }
}
