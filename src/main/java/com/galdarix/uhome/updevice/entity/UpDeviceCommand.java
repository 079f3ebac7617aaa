/*
 * Contract for a command made of a group name plus string attribute pairs.
 */
package com.galdarix.uhome.updevice.entity;

import java.util.Map;

public interface UpDeviceCommand {
    String groupName();
    Map<String, String> attributes();
}
