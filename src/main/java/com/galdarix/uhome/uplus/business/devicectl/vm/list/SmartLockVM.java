/*
 * Shows a lock's state in the device list as an int. init sets the list icon, and syncDeviceData
 * copies the lock status from the logic device, but only while the device is online and is a
 * SmartLock.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.SmartLock;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

/**
 * 智能门锁 SmartLock
 */
public class SmartLockVM extends AbsLogicVM {

    private static final String TAG = SmartLockVM.class.getSimpleName();

    public int getLockStatus() {
        return lockStatus;
    }

    private int lockStatus;

    public SmartLockVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_smart_lock);
    }

    @Override
    protected void syncDeviceData() {
        final SmartLock smartLock = getSmartLockDevice();
        if (isOnline() && smartLock != null) {
            SmartLock.LockStatus status = smartLock.getLockStatus();
            // CLOSE maps to 0 and every other status maps to 1. When the device is offline or of
            // another type, the previous value stays; the field starts at 0.
            lockStatus = status == SmartLock.LockStatus.CLOSE ? 0 : 1;
        }
    }

    /**
     * Returns null when there is no logic device or it is not a SmartLock; syncDeviceData skips
     * the update in that case.
     */
    private SmartLock getSmartLockDevice() {
        SmartLock lock = null;
        UpLogicDevice dev = getLogicDevice();
        if (dev != null && dev instanceof SmartLock) {
            lock = (SmartLock) dev;
        }
        return lock;
    }

}
