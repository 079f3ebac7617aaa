/*
 * Turns Android permission strings into the module's Permission items. It prefers an item that
 * covers exactly that one string and falls back to the group lookup in PermissionUtil.
 */
package com.galdarix.uhome.uppermission.util;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.EnumSet;

/**
 * 系统权限字符串与权限项的转换。
 */
public class NativeConvertUtil {
    private NativeConvertUtil() {
    }

    /**
     * 每个字符串取恰好只含它的权限项（如ACCESS_FINE_LOCATION取LOCATION_FINE），没有时取它所在的组；
     * 无法识别的字符串被跳过。
     */
    public static EnumSet<Permission> getPermissionSet(String[] permissions) {
        // Null input yields an empty set rather than null. Strings that map to the same item
        // collapse because the result is an EnumSet.
        EnumSet<Permission> set = EnumSet.noneOf(Permission.class);
        if (permissions == null) {
            return set;
        }
        for (String permission : permissions) {
            Permission item = findSingle(permission);
            if (item == null) {
                // A RuntimeException from the group lookup marks the string as unknown, and it is
                // logged and skipped instead of failing the whole conversion.
                try {
                    item = getPermissionGroup(permission);
                } catch (RuntimeException e) {
                    UpPermissionLog.logger().warn("NativeConvertUtil unknown permission {}", permission);
                    continue;
                }
            }
            set.add(item);
        }
        return set;
    }

    public static Permission getPermissionGroup(String permission) {
        return PermissionUtil.getPermissionGroup(permission);
    }

    private static Permission findSingle(String permission) {
        // Linear scan over all Permission values. Items whose getPermissionStr has more than one
        // entry never match here, so such groups are reached only through the fallback.
        for (Permission item : Permission.values()) {
            String[] strings = item.getPermissionStr();
            if (strings.length == 1 && strings[0].equals(permission)) {
                return item;
            }
        }
        return null;
    }
}
