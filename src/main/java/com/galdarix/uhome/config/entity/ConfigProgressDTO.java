/*
 * Immutable snapshot of one configuration-progress notification. fromNotify is the only way to
 * build one: it copies the Wi-Fi MAC and uplusId and turns the raw progress value into a
 * ConfigStep.
 */
package com.galdarix.uhome.config.entity;

import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.json.notify.ConfigProcessNotify;

public class ConfigProgressDTO {

    private final String wifiMac;

    private final String uplusId;

    private final ConfigStep progress;

    private ConfigProgressDTO(String wifiMac, String uplusId, ConfigStep progress) {
        this.wifiMac = wifiMac;
        this.uplusId = uplusId;
        this.progress = progress;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getUplusId() {
        return uplusId;
    }

    public ConfigStep getProgress() {
        return progress;
    }

    /**
     * The step stored here is whatever ConfigStep.fromValue returns for the notified value; the
     * other two fields are copied unchanged.
     */
    public static ConfigProgressDTO fromNotify(ConfigProcessNotify notify) {
        ConfigStep cp = ConfigStep.fromValue(notify.getProgress());
        return new ConfigProgressDTO(notify.getWifiMac(), notify.getUplusId(), cp);
    }

    @Override
    public String toString() {
        return "ConfigProgressDTO{" + "wifiMac='" + wifiMac + '\'' + ", uplusId='" + uplusId
                + '\'' + ", progress='" + progress + '\'' + '}';
    }

}
