/*
 * A deprecated command that extends DeviceCommand with a timeout and an ordered map of expected
 * attribute values.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class UpCompatCommand extends DeviceCommand {

    private int timeout;
    /**
     * The LinkedHashMap keeps insertion order. getExpectAttributes returns this live map, so a
     * caller's edits change the command directly.
     */
    private final Map<String, String> expectAttrs = new LinkedHashMap<>();

    /**
     * Starts with a timeout of 0 and no expected attributes.
     */
    public UpCompatCommand() {
    }

    public UpCompatCommand(String groupName, Map<String, String> attributes, Map<String, String> expectAttributes, int timeout) {
        super(groupName, attributes);
        this.timeout = timeout;
        putExpectAttributes(expectAttributes);
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Map<String, String> getExpectAttributes() {
        return expectAttrs;
    }

    public Set<String> getExpectAttrNameSet() {
        return expectAttrs.keySet();
    }

    public void putExpectAttribute(String name, String value) {
        // Null is rejected for both name and value, so the map never holds nulls.
        if (name == null || value == null) {
            throw new NullPointerException("Neither name='" + name + "' nor value='" + value + "' could be NULL. ");
        }
        expectAttrs.put(name, value);
    }

    public void putExpectAttributes(Map<String, String> expectAttributes) {
        // A null or empty map does nothing. A null entry inside it throws partway through, and the
        // entries added before it remain.
        if (expectAttributes == null || expectAttributes.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : expectAttributes.entrySet()) {
            putExpectAttribute(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        return "UpCompatCommand{" +
                "timeout=" + timeout +
                ", expectAttrs=" + expectAttrs +
                "} " + super.toString();
    }
}
