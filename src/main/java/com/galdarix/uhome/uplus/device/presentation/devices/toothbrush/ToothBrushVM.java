/*
 * View model for a toothbrush entry in the device list. At init it sets the list icon and a
 * not-connected status icon, and it maps connection state codes to status icons. Syncing device
 * data does nothing for this device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class ToothBrushVM extends AbsDeviceVM {
    private String mac;
    private DeviceInfo deviceInfo;
    private BluetoothController controller;

    public ToothBrushVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        // Kept as a field as well as passed to the base class.
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void init() {
        // Every new instance starts with the not-connected status icon.
        setDeviceIcon(R.drawable.tooth_brush_list);
        setDeviceStatusIcon(R.drawable.ble_noconnect);
    }

    @Override
    protected void syncDeviceData() {
    }

    // Maps a Bluetooth connection state code to its status icon
    public int getBLEStateImage(int state) {
        // Any code other than the six handled returns -1, which is not a drawable id, so callers
        // must check it. For example, 5 gives ble_connected, 4 gives ble_noconnect, and 3 gives
        // -1.
        int sRet = -1;
        switch (state) {
            case 2:
                sRet = R.drawable.ble_noconnect;
                break;
            case 4:
                sRet = R.drawable.ble_noconnect;
                break;
            case 5:
                sRet = R.drawable.ble_connected;
                break;
            case 6:
                sRet = R.drawable.ble_noconnect;
                break;
            case 7:
                sRet = R.drawable.ble_connected;
                break;
            case 8:
                sRet = R.drawable.ble_connected;
                break;
        }
        return sRet;
    }

}
