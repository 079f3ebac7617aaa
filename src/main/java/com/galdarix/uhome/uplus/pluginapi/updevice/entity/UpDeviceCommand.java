/*
 * A device command made of a group name plus a map from attribute names to values.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

import java.util.Map;

public interface UpDeviceCommand {
    String groupName();

    Map<String, String> attributes();
}
