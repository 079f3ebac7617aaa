/*
 * Process-wide singleton that forwards each UpDeviceGIO call to a delegate installed through
 * setDeviceGIO. While no delegate is set, every call does nothing. The holder class is initialized
 * on the first getInstance call, and JVM class initialization guarantees the instance is built
 * only once. The delegate can be replaced or set to null at any time.
 */
package com.galdarix.uhome.updevice.common;

public class UpDeviceGIOManager implements UpDeviceGIO {

    /**
     * Null means reports are dropped rather than forwarded.
     */
    private UpDeviceGIO deviceGIO;

    private static class Singleton {
        private static final UpDeviceGIOManager INSTANCE = new UpDeviceGIOManager();
    }

    public static UpDeviceGIOManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void setDeviceGIO(UpDeviceGIO deviceGIO) {
        this.deviceGIO = deviceGIO;
    }

    public UpDeviceGIO getDeviceGIO() {
        return deviceGIO;
    }

    @Override
    public void countActiveDevice(String deviceId) {
        // The field is read once into a local. A concurrent setDeviceGIO(null) between the check
        // and the call therefore cannot cause a NullPointerException. Every forwarding method
        // below follows the same pattern.
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO != null) {
            deviceGIO.countActiveDevice(deviceId);
        }
    }

    @Override
    public void devicePrepareBegin() {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO != null) {
            deviceGIO.devicePrepareBegin();
        }
    }

    @Override
    public void devicePrepareEnd(String deviceId) {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO != null) {
            deviceGIO.devicePrepareEnd(deviceId);
        }
    }

    @Override
    public void setCurrentFamilyId(String familyId) {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO != null) {
            deviceGIO.setCurrentFamilyId(familyId);
        }
    }

    @Override
    public void countPrepareTimes() {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO == null) return;
        deviceGIO.countPrepareTimes();
    }

    @Override
    public void countAttachTime() {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO == null) return;
        deviceGIO.countAttachTime();
    }

    @Override
    public void countFindConfigFileTime() {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO == null) return;
        deviceGIO.countFindConfigFileTime();
    }

    @Override
    public void countParseConfigFileTime() {
        UpDeviceGIO deviceGIO = this.deviceGIO;
        if (deviceGIO == null) return;
        deviceGIO.countParseConfigFileTime();
    }
}
