/*
 * Search channel flags, each a distinct single bit from 0x01 to 0x800, so values can be OR-ed into
 * masks such as ConnectionType.getMask; label is a display name.
 */
package com.galdarix.uhome.search.api;

public enum SearchType {
    BLE(0x01, "Ble"),
    PureBLE(0x02, "PureBle"),
    HiRouter(0x04, "HIRouter"),
    SoftAp(0x08, "SoftAp"),
    NewDirectLink(0x10, "NewDirectLink"),
    BleMesh(0x20, "BleMesh"),
    BleADV(0x40, "BleADV"),
    SmartLink(0x80, "Smartlink"),
    WithoutWifi(0x100, "WithoutWifi"),
    Other(0x200, "Other"),
    ManageFrame(0x400, "ManageFrame"),
    UMesh(0x800, "UMesh");

    public final int value;
    public final String label;

    SearchType(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
