/*
 * Constants shared by implementing classes: GATT service and characteristic UUID strings for time,
 * brushing and battery access, plus three rating codes.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush;

public interface GattAtrr {
    int EXCELLENT = 10001;
    int GOOD = 10002;
    int MIDDLE = 10003;
    String timeServiceUuid = "3dfbea6e-f77e-11e6-bc64-92361f002671";
    String timeCharacterUuid = "3dfbece4-f77e-11e6-bc64-92361f002671";

    String brushServiceUuid = "c967157c-0018-11e7-bc64-92361f002671";
    String brushCharacterUuid = "c967186a-0018-11e7-bc64-92361f002671";
    String setCharacterUuid = "c967198c-0018-11e7-bc64-92361f002671";

    /**
     * Standard Bluetooth Battery Service and its Battery Level characteristic.
     */
    String powerServiceUuid = "0000180f-0000-1000-8000-00805f9b34fb";
    String powerCharacterUuid = "00002a19-0000-1000-8000-00805f9b34fb";
}
