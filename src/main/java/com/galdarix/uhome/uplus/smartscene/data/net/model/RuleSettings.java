/*
 * One rule setting from the settings endpoint: id, type, target device and value, with device and
 * value as nested holders.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleSettings {

    public SettingDevice device;
    public String id;
    public String type;
    public SettingValue value;

    public static class SettingDevice {
        public String clazz;
        public String mac;
        public String wifiType;
    }

    public static class SettingValue {
        public String desc;
        public String type;
        public String value;
    }
}
