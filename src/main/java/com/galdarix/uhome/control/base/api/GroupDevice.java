/*
 * Interface for a group device that exposes a sub-device, its GroupDeviceController and a release
 * hook.
 */
package com.galdarix.uhome.control.base.api;

public interface GroupDevice {

    <T extends AbsControlDevice> T getSubDevice();

    GroupDeviceController getGroupController();

    int getDeviceType3();

    void release();
}
