package com.galdarix.uhome.uplus.fabricengine.device;

import java.util.List;

/**
 * Decides whether a device falls in a range: its type id or its big class must be listed in
 * includes and neither may be listed in excludes.
 */
public class DeviceMatcher {

    private final List<String> includes;
    private final List<String> excludes;

    public DeviceMatcher(List<String> includes, List<String> excludes) {
        this.includes = includes;
        this.excludes = excludes;
    }

    public boolean isMatch(FabricDevice device) {
        if (device == null || device.getBasicInfo() == null) {
            return false;
        }
        String typeId = device.getBasicInfo().getTypeId();
        String bigClass = device.getBasicInfo().getBigClass();
        return listed(includes, typeId, bigClass) && !listed(excludes, typeId, bigClass);
    }

    private static boolean listed(List<String> list, String typeId, String bigClass) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        return (typeId != null && list.contains(typeId)) || (bigClass != null && list.contains(bigClass));
    }
}
