/*
 * Builds a device command from an optional group name and an ordered map of attribute names to
 * values. The constructors feed putAttribute or putAttributes, and putAttribute rejects a null
 * name or value. LinkedHashMap keeps insertion order, so attributes come out in the order they
 * were added. Putting an existing name replaces its value but keeps its original position.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceCommand;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DeviceCommand implements UpDeviceCommand {

    private String groupName;
    /**
     * Final and created once. getAttributes and attributes() hand out this live map, so edits made
     * through them bypass the null check in putAttribute.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();


    public DeviceCommand() {

    }

    public DeviceCommand(String attrName, String attrValue) {
        putAttribute(attrName, attrValue);
    }

    public DeviceCommand(String groupName, Map<String, String> cmdAttrMap) {
        setGroupName(groupName);
        putAttributes(cmdAttrMap);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * The key set is a live view of the map, so removing a name from it also removes that
     * attribute.
     */
    public Set<String> getAttrNameSet() {
        return attributes.keySet();
    }

    public void putAttribute(String attrName, String attrValue) {
        if (attrName == null || attrValue == null) {
            throw new NullPointerException(
                    "Neither name='" + attrName + "' nor value='" + attrValue + "' could be NULL. ");
        }
        attributes.put(attrName, attrValue);
    }

    /**
     * A null or empty map does nothing. A null key or value partway through throws after the
     * earlier entries have already been stored, which leaves a partial command.
     */
    public void putAttributes(Map<String, String> cmdAttrMap) {
        if (cmdAttrMap == null || cmdAttrMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : cmdAttrMap.entrySet()) {
            putAttribute(entry.getKey(), entry.getValue());
        }
    }


    @Override
    public String groupName() {
        return getGroupName();
    }

    @Override
    public Map<String, String> attributes() {
        return getAttributes();
    }

    @Override
    public String toString() {
        return "DeviceCommand{"
                + "groupName='" + groupName + '\''
                + ", attributes=" + attributes
                + '}';
    }
}
