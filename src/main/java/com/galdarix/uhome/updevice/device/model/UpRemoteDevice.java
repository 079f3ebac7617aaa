package com.galdarix.uhome.updevice.device.model;

/**
 * The type Up remote device.
 */
public class UpRemoteDevice {

    /**
     * All fields are final and set once in the constructor, so an instance never changes after
     * creation. Either id may be null.
     */
    private final String deviceId;
    private final String uplusId;
    private final boolean online;

    /**
     * Instantiates a new Up remote device.
     *
     * @param deviceId the device id
     * @param uplusId  the uplus id
     * @param online   the online
     */
    public UpRemoteDevice(String deviceId, String uplusId, boolean online) {
        this.deviceId = deviceId;
        this.uplusId = uplusId;
        this.online = online;
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets uplus id.
     *
     * @return the uplus id
     */
    public String getUplusId() {
        return uplusId;
    }

    /**
     * Is online boolean.
     *
     * @return the boolean
     */
    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        // online prints as true or false. The ids print as null when absent.
        return "UpRemoteDevice{" + "deviceId='" + deviceId + '\'' + ", uplusId='" + uplusId + '\'' + ", online="
                + online + '}';
    }

}
