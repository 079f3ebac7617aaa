package com.galdarix.uhome.uplus.device.wholescene;

import java.util.List;

/**
 * List checks of the whole-house helpers.
 */
public class Utils {

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
