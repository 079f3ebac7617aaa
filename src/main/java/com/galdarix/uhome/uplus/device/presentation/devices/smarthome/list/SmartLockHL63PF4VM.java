/*
 * Holds the lock state of an HL63PF4 smart lock for its list card as an int: 0 for closed, 1
 * otherwise. init sets the list icon. syncDeviceData reads the lock status from the underlying
 * device only while it is online and found, so otherwise the last value stays.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockBase;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockHL63PF4;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;

/**
 * 智能门锁 控制视图模型
 */
public class SmartLockHL63PF4VM extends AbsLogicVM {
    private static final String TAG = SmartLockHL63PF4VM.class.getSimpleName();

    private int lockStatus;

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_smart_lock);
    }

    public int getLockStatus() {
        return lockStatus;
    }

    @Override
    protected void syncDeviceData() {
        SmartLockHL63PF4 lock = getSmartLockDevice();
        if (isOnline() && lock != null) {
            SmartLockBase.LockStatus status = lock.getLockStatus();
            // Any status other than CLOSE maps to 1, which the controller shows as open.
            lockStatus = status == SmartLockBase.LockStatus.CLOSE ? 0 : 1;
        }
    }

    public SmartLockHL63PF4VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private SmartLockHL63PF4 getSmartLockDevice(){
        SmartLockHL63PF4 lock = null;
        UpLegacyDevice logicDevice = getDevice();
        // Returns null when there is no device or it is not a SmartLockBase, and syncDeviceData
        // then skips the update.
        if (logicDevice != null && logicDevice instanceof SmartLockBase) {
            lock = (SmartLockHL63PF4) logicDevice;
        }

        return lock;
    }
}
