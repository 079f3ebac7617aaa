/*
 * Contract for a device's identifying data, including parent and sub-device numbers, with an
 * in-place update from another instance.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceBaseInfo {
    String PROTOCOL_UNKNOWN = "--unknown++";

    String deviceId();
    String prodNo();
    String protocol();
    String typeId();
    String typeCode();

    String typeName();
    String subDevNo();
    String model();
    String parentId();

    boolean updateBaseInfo(UpDeviceBaseInfo baseInfo);
}
