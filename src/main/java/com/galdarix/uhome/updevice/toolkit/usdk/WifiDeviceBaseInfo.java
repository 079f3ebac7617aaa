/*
 * A base-info type for Wi-Fi devices that adds an online flag.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

public interface WifiDeviceBaseInfo extends UpDeviceBaseInfo {

    boolean online();
}
