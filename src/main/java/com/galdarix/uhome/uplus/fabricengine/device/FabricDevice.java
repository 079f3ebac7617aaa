package com.galdarix.uhome.uplus.fabricengine.device;

import com.galdarix.uhome.uplus.fabricengine.device.model.OnlineStateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * A device as the fabric engine sees it: basic info, attributes by name, online state and whether
 * it has an alarm.
 */
public class FabricDevice implements Cloneable {

    private FabricDeviceBasicInfo basicInfo;
    private Map<String, FabricDeviceAttribute> attributes = new HashMap<>();
    private OnlineStateEnum onlineState = OnlineStateEnum.OFFLINE;
    private boolean alarm;

    public FabricDeviceBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(FabricDeviceBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public Map<String, FabricDeviceAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, FabricDeviceAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Adds or replaces the attribute under its own name.
     */
    public void setAttribute(FabricDeviceAttribute attribute) {
        if (attribute == null || attribute.getName() == null) {
            return;
        }
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(attribute.getName(), attribute);
    }

    public OnlineStateEnum getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(OnlineStateEnum onlineState) {
        this.onlineState = onlineState;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    /**
     * The copy has its own attribute map, so engines can write computed attributes into it
     * without touching the adapter's device; basic info and attribute objects are shared.
     */
    @Override
    public FabricDevice clone() {
        try {
            FabricDevice device = (FabricDevice) super.clone();
            device.attributes = attributes != null ? new HashMap<>(attributes) : null;
            return device;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public String toString() {
        return "FabricDevice{deviceId=" + (basicInfo != null ? basicInfo.getDeviceId() : null)
                + ", onlineState=" + onlineState + ", alarm=" + alarm + ", attributes=" + attributes + '}';
    }
}
