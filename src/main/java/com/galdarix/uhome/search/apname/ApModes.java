/*
 * Checks provisioning mode names against a fixed whitelist and picks one mode to use. Matching is
 * exact and case-sensitive. Filtering keeps whitelisted entries in their input order. Selection
 * prefers Ble, then SoftAp, then Smartlink.
 */
package com.galdarix.uhome.search.apname;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApModes {

    public static String[] SUPPORTED_MODES = new String[]{
            "Ble",
            "PureBle",
            "SoftAp",
            "NewDirectLink",
            "BleMesh",
            "BleADV",
            "Smartlink",
            "WithoutWifi",
            "Other",
    };

    /**
     * Uses Objects.equals, so a null mode is never supported, and "ble" does not match "Ble".
     */
    public static boolean isSupportedMode(String mode) {
        for (String s : ApModes.SUPPORTED_MODES) {
            if (Objects.equals(mode, s)) {
                return true;
            }
        }
        return false;
    }

    public static String[] filterSupportedModes(String[] modes) {
        if (modes == null) {
            return null;
        }
        List<String> ret = new ArrayList<>();
        for (String mode : modes) {
            if (ApModes.isSupportedMode(mode)) {
                ret.add(mode);
            }
        }
        // Returns null rather than an empty array when nothing survives: {"Wifi","SoftAp"} gives
        // {"SoftAp"}, {"Wifi"} gives null. Duplicates are kept.
        return ret.size() > 0 ? ret.toArray(new String[]{}) : null;
    }

    public static String pickPreferredMode(String[] modes) {
        // slot 0: SoftAp, slot 1: Smartlink
        String[] priority = new String[2];
        // The modes array must not be null, because the loop dereferences it directly.
        for (String mode : modes) {
            if ("Ble".equals(mode)) {
                // Ble wins at once, wherever it appears in the array.
                return "Ble";
            } else if ("SoftAp".equals(mode)) {
                priority[0] = mode;
            } else if ("Smartlink".equals(mode)) {
                priority[1] = mode;
            }
        }
        // Slot order sets the fallback priority, so {"Smartlink","SoftAp"} yields "SoftAp". Null
        // comes back only when neither is present.
        for (String mode : priority) {
            if (!TextUtils.isEmpty(mode)) {
                return mode;
            }
        }
        return null;
    }
}
