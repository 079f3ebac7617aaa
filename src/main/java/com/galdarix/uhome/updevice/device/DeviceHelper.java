/*
 * Static helpers for device data: getIntValue reads an Integer from the extra values in a device's
 * info, and isNeedCleanAttribute tests a code against a fixed set of literal codes.
 */
package com.galdarix.uhome.updevice.device;

public class DeviceHelper {
    /**
     * Returns 0 for a null device, null info, a missing key or a value that is not an Integer, so
     * a Long or String stored under the key also gives 0. A real stored 0 looks the same as these
     * cases.
     */
    public static int getIntValue(UpDevice device, String key) {
        if (device != null && device.getInfo() != null) {
            Object value = device.getInfo().getExtra(key);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return 0;
    }

    /**
     * Case-insensitive match against seven literal codes. A null code gives false, because
     * equalsIgnoreCase(null) returns false.
     */
    public static boolean isNeedCleanAttribute(String code) {
        return "201c51890c31c308050100218007530000000000000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308050100218007530000000001000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308050100218007530000000002000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308310100218007530000000003000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308050100218007610000000000000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308050100218007610000000001000000000000000000000040".equalsIgnoreCase(code)
                || "201c51890c31c308050100218007610000000002000000000000000000000040".equalsIgnoreCase(code);
    }
}
