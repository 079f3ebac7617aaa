/*
 * Callback contract for reporting active devices, preparation begin and end, attach and
 * config-file timing, and the current family id.
 */
package com.galdarix.uhome.updevice.common;

public interface UpDeviceGIO {

    void countActiveDevice(String deviceId);

    void devicePrepareBegin();

    void devicePrepareEnd(String deviceId);

    void setCurrentFamilyId(String familyId);

    void countPrepareTimes();

    void countAttachTime();

    void countParseConfigFileTime();

    void countFindConfigFileTime();
}
