/*
 * Holds one binding-progress record that ties a device ID and a user ID to a BindProgress value.
 * Build it with the three-argument constructor or the static of factory, or start from the empty
 * constructor and fill the fields through the setters.
 */
package com.galdarix.uhome.usdk.bind.entity;

import com.galdarix.uhome.usdk.bind.BindProgress;

public class BindProgressInfo {

    private String deviceID;
    private String uplusID;
    private BindProgress bindProgress;

    public BindProgressInfo() {
        //empty
    }

    public BindProgressInfo(String deviceID, String uplusID, BindProgress progress) {
        this.deviceID = deviceID;
        this.uplusID = uplusID;
        this.bindProgress = progress;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUplusID() {
        return uplusID;
    }

    public void setUplusID(String uplusID) {
        this.uplusID = uplusID;
    }

    public BindProgress getBindProgress() {
        return bindProgress;
    }

    public void setBindProgress(BindProgress bindProgress) {
        this.bindProgress = bindProgress;
    }

    /**
     * Static shorthand for the three-argument constructor; it passes the arguments through in the
     * same order with no checks, so nulls are stored as given.
     */
    public static BindProgressInfo of(String deviceId, String uplusId, BindProgress bindProgress) {
        return new BindProgressInfo(deviceId, uplusId, bindProgress);
    }
}
