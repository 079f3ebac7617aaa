package com.galdarix.uhome.updevice.device.model;

import java.util.Map;

/**
 * A command worked out by a device script: the group it belongs to and its attribute values in
 * the order the script gave them.
 */
public class UpCommand {

    private String groupName;
    private Map<String, String> commands;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getCommands() {
        return commands;
    }

    public void setCommands(Map<String, String> commands) {
        this.commands = commands;
    }

    @Override
    public String toString() {
        return "UpCommand{groupName='" + groupName + "', commands=" + commands + '}';
    }
}
