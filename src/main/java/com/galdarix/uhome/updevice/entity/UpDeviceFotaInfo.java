/*
 * Contract stating whether a firmware update is needed and which versions are involved.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceFotaInfo {
    boolean isNeedFota();
    String currentVersion();
    String newestVersionDescription();
    int timeoutInterval();
    String newestVersion();
    String model();
}
