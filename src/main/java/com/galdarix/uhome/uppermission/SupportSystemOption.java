/*
 * Read-only lookup from a system feature name to the intent action that asks the user to turn that
 * feature on; the bluetooth entry is the only one.
 */
package com.galdarix.uhome.uppermission;

import com.galdarix.uhome.uppermission.config.ContainerParamConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * openSystemPermission能打开的系统功能：名称 -> 打开它的系统动作。
 */
public class SupportSystemOption {
    private static final Map<String, String> MAP;

    static {
        Map<String, String> map = new HashMap<>();
        map.put(ContainerParamConfig.BLUETOOTH, "android.bluetooth.adapter.action.REQUEST_ENABLE");
        // Wrapped as unmodifiable, so callers of getMap cannot add or change entries.
        MAP = Collections.unmodifiableMap(map);
    }

    private SupportSystemOption() {
    }

    public static Map<String, String> getMap() {
        return MAP;
    }
}
