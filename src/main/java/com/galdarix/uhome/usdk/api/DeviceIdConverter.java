package com.galdarix.uhome.usdk.api;

/**
 * Turns a device id (its 12-hex-digit MAC) into the address the device advertises over BLE: the
 * first octet with bit 0x02 set, the octets upper-case and colon-separated, so "18AABBCCDDEE" gives
 * "1A:AA:BB:CC:DD:EE". This is the reverse of ApNameParser.normalizeMacAddress. Any id that is not
 * 12 hex digits (with or without colons) is returned unchanged.
 */
final class DeviceIdConverter {

    private DeviceIdConverter() {
    }

    static String toBleDevId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        String hex = deviceId.replace(":", "");
        if (!hex.matches("[0-9a-fA-F]{12}")) {
            return deviceId;
        }
        StringBuilder out = new StringBuilder(String.format("%02X", Integer.parseInt(hex.substring(0, 2), 16) | 0x02));
        for (int i = 2; i < 12; i += 2) {
            out.append(':').append(hex.substring(i, i + 2).toUpperCase());
        }
        return out.toString();
    }
}
