/*
 * Describes a recipe trigger tied to one device: the trigger type, the device MAC and the property
 * conditions to check, as parsed from JSON by fromJson.
 */
package com.galdarix.uhome.uplus.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTrigger {
    String triggerType;
    String mac;
    /**
     * Each entry holds a property name, the lop string and a value. Entries that fromJson could
     * not read stay null.
     */
    DeviceTriggerProperty[] properties;

    public DeviceTrigger() {
        // 空默认构造函数，用于JSON解析
    }

    public DeviceTrigger(String triggerType, String mac, DeviceTriggerProperty[] properties) {
        this.triggerType = triggerType;
        this.mac = mac;
        this.properties = properties;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DeviceTriggerProperty[] getProperties() {
        return properties;
    }

    public void setProperties(DeviceTriggerProperty[] properties) {
        this.properties = properties;
    }

    /**
     * Null input gives null. Any other object gives a trigger, with a missing "mac" or
     * "triggerType" read as an empty string. properties stays null when "properties" is absent or
     * is not an array.
     */
    public static DeviceTrigger fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }
        DeviceTrigger deviceTrigger = new DeviceTrigger();
        deviceTrigger.setMac(json.optString("mac"));
        deviceTrigger.setTriggerType(json.optString("triggerType"));
        JSONArray propertyArray = json.optJSONArray("properties");
        if(propertyArray != null) {
            DeviceTriggerProperty[] properties = new DeviceTriggerProperty[propertyArray.length()];
            for(int i=0; i<propertyArray.length(); i++) {
                JSONObject tmpJson = propertyArray.optJSONObject(i);
                // Items that are not objects are skipped but keep their slot. For example, ["x",
                // {...}] gives a two-element array whose first entry is null.
                if (tmpJson != null) {
                    properties[i] = new DeviceTriggerProperty(tmpJson.optString("property"),
                            tmpJson.optString("lop"), tmpJson.opt("value"));
                }
            }
            deviceTrigger.setProperties(properties);
        }
        return deviceTrigger;
    }
}
