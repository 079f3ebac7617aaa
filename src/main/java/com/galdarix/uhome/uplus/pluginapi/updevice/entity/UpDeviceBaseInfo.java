/*
 * Core identity fields of a device, with a shared unknown-protocol constant and a method that
 * merges in another base info.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

//  不包含扩展信息
public interface UpDeviceBaseInfo {
    String PROTOCOL_UNKNOWN = "--unknown++";

    String protocol();

    String subDevNo();

    String parentId();

    String deviceId();

    String typeCode();

    String typeId();

    String typeName();

    String model();

    String prodNo();

    boolean updateBaseInfo(UpDeviceBaseInfo info);
}
