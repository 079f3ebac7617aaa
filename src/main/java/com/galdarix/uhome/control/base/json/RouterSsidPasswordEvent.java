/*
 * A plain event holder with no JSONField annotations, so it is filled through its setters rather
 * than by JSON parsing. The nine fields name the device by devId and bleDevId and carry the
 * protocol, its version and the numeric type, state, stateCode, progress and result of the update.
 */
package com.galdarix.uhome.control.base.json;

/**
 * Progress of a router ssid/password update on a device, as handed to device listeners.
 */
public class RouterSsidPasswordEvent {

    /**
     * Both devId and bleDevId are kept, so a listener can match the device by either id.
     */
    private String devId;

    private String bleDevId;

    private String protocol;

    private String protVers;

    /**
     * type, state, stateCode, progress and result are primitive ints, so each reads 0 until its
     * setter is called; nothing here checks their ranges.
     */
    private int type;

    private int state;

    /**
     * Kept apart from state, so one state can come with different codes.
     */
    private int stateCode;

    private int progress;

    private int result;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints all nine fields, with the strings in quotes.
        return "RouterSsidPasswordEvent{" +
                "devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", protocol='" + protocol + '\'' +
                ", protVers='" + protVers + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", stateCode=" + stateCode +
                ", progress=" + progress +
                ", result=" + result +
                '}';
    }
}
