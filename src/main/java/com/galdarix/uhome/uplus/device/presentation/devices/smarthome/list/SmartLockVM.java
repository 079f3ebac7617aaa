/*
 * Holds a smart lock's state for its list card as an int: 0 when closed, 1 for any other status.
 * init sets the list icon. syncDeviceData copies the lock status from the underlying SmartLock
 * only while online, so when offline the previous value stays in place.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLock;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SmartLockBase;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

/**
 * 智能门锁 控制视图模型
 */
public class SmartLockVM extends AbsDeviceVM {
    private static final String TAG = SmartLockVM.class.getSimpleName();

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
        SmartLock lock = getSmartLockDevice();
        if (isOnline() && lock != null) {
            SmartLockBase.LockStatus lockStatus = lock.getLockStatus();
            // Any status other than CLOSE maps to 1, which SmartLockController shows as open.
            this.lockStatus = lockStatus == SmartLockBase.LockStatus.CLOSE ? 0 : 1;
        }
    }

    public SmartLockVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private SmartLock getSmartLockDevice(){
        SmartLock lock = null;
        UpLegacyDevice device = getDevice();
        // Null when the device is missing or is not a SmartLock, and syncDeviceData then leaves
        // lockStatus unchanged.
        if (device != null && device instanceof SmartLock) {
            lock = (SmartLock) device;
        }

        return lock;
    }
}
