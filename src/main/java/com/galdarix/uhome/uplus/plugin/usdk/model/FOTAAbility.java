/*
 * Holds four integer fields describing a device's FOTA ability, each bound by @JSONField to a JSON
 * key of the same name. The class has only plain getters and setters, and toString prints all four
 * values.
 */
package com.galdarix.uhome.uplus.plugin.usdk.model;

import com.galdarix.library.json.annotation.JSONField;

public class FOTAAbility {
    /**
     * The annotation fixes the exact key, here "FOTAChannel", independently of how getter names
     * would be interpreted. Like the other int fields, it stays 0 until a setter or the JSON
     * binding assigns it, so 0 also stands for never set.
     */
    @JSONField(name = "FOTAChannel")
    private int FOTAChannel;

    @JSONField(name = "FOTAFunctionVersion")
    private int FOTAFunctionVersion;

    @JSONField(name = "connectionState")
    private int connectionState;

    @JSONField(name = "sleepState")
    private int sleepState;

    public int getFOTAChannel() {
        return FOTAChannel;
    }

    public void setFOTAChannel(int FOTAChannel) {
        this.FOTAChannel = FOTAChannel;
    }

    public int getFOTAFunctionVersion() {
        return FOTAFunctionVersion;
    }

    public void setFOTAFunctionVersion(int FOTAFunctionVersion) {
        this.FOTAFunctionVersion = FOTAFunctionVersion;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    @Override
    public String toString() {
        return "FOTAAbility{" + "FOTAChannel=" + FOTAChannel +
                ", FOTAFunctionVersion=" + FOTAFunctionVersion +
                ", connectionState=" + connectionState +
                ", sleepState=" + sleepState +
                '}';
    }
}
