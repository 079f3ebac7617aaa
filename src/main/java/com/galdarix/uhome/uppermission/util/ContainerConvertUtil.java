/*
 * Translates between short lowercase permission names, Permission constants and Android manifest
 * permission strings. getPermissionGroup(String) parses a short name into a group constant. The
 * two convertPluginPermissionName overloads go the other way, from a constant or from a manifest
 * string, and produce the same short names. Both directions use the same nine names, so a name
 * produced from any of the nine group constants parses back to that constant. Unknown input throws
 * when parsing, but when naming it gives an empty string and a warning.
 */
package com.galdarix.uhome.uppermission.util;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

public class ContainerConvertUtil {

    /**
     * 获取权限
     *
     * @param permission permission 字符串
     * @return permission
     */
    public static Permission getPermissionGroup(String permission) throws Exception {
        // Matching is exact and case-sensitive, so "Camera" falls to the default branch. A null
        // argument makes the String switch throw a NullPointerException before any case is tried.
        switch (permission) {
            case "location":
                return Permission.LOCATION;
            case "camera":
                return Permission.CAMERA;
            case "storage":
                return Permission.STORAGE;
            case "notification":
                return Permission.POST_NOTIFICATIONS;
            case "bluetooth":
                return Permission.BLUETOOTH;
            case "activity_recognition":
                return Permission.ACTIVITY_RECOGNITION;
            case "media":
                return Permission.MEDIA;
            case "microphone":
                return Permission.MICROPHONE;
            case "phone":
                return Permission.PHONE;
            default:
                // The thrown Exception is checked, so every caller must catch or declare it. Its
                // message carries the rejected name.
                throw new Exception("permission is not config " + permission);
        }
    }

    /**
     * 通过权限获取对应的权限原始名称
     *
     * @param permission 权限
     * @return 权限名称
     */
    public static String convertPluginPermissionName(Permission permission) {
        String permissionStr;
        // Only the nine group constants have names. Finer constants such as LOCATION_FINE,
        // STORAGE_R or MEDIA_IMAGES reach the default branch. Passing them through
        // PermissionUtil.getPermissionGroup first turns LOCATION_FINE into LOCATION and so into
        // "location".
        switch (permission) {
            case LOCATION:
                permissionStr = "location";
                break;
            case CAMERA:
                permissionStr = "camera";
                break;
            case STORAGE:
                permissionStr = "storage";
                break;
            case BLUETOOTH:
                permissionStr = "bluetooth";
                break;
            case POST_NOTIFICATIONS:
                permissionStr = "notification";
                break;
            case ACTIVITY_RECOGNITION:
                permissionStr = "activity_recognition";
                break;
            case MEDIA:
                permissionStr = "media";
                break;
            case MICROPHONE:
                permissionStr = "microphone";
                break;
            case PHONE:
                permissionStr = "phone";
                break;
            default:
                // No match gives an empty string, not null, so callers must test for emptiness.
                // The warning is the only other trace of the miss.
                permissionStr = "";
                UpPermissionLog.logger().warn("ContainerConvertUtil permission {} has no match name", permission);
                break;
        }
        return permissionStr;
    }

    /**
     * 通过系统权限字符串获取对应的权限原始名称
     *
     * @param permission 权限
     * @return 权限名称
     */
    public static String convertPluginPermissionName(String permission) {
        String permissionStr;
        // Several manifest strings collapse onto one name. For example, both ACCESS_FINE_LOCATION
        // and ACCESS_COARSE_LOCATION give "location", so a name cannot be turned back into a
        // single manifest string.
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                permissionStr = "location";
                break;
            case "android.permission.CAMERA":
                permissionStr = "camera";
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_EXTERNAL_STORAGE":
                permissionStr = "storage";
                break;
            case "android.permission.BLUETOOTH_CONNECT":
            case "android.permission.BLUETOOTH_SCAN":
                permissionStr = "bluetooth";
                break;
            case "android.permission.POST_NOTIFICATIONS":
                permissionStr = "notification";
                break;
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
                permissionStr = "media";
                break;
            case "android.permission.RECORD_AUDIO":
                permissionStr = "microphone";
                break;
            case "android.permission.READ_PHONE_STATE":
                permissionStr = "phone";
                break;
            case "android.permission.ACTIVITY_RECOGNITION":
                permissionStr = "activity_recognition";
                break;
            default:
                // Any other manifest string, for example android.permission.READ_CONTACTS, gives
                // an empty string and a warning, the same as the constant overload.
                permissionStr = "";
                UpPermissionLog.logger().warn("ContainerConvertUtil permission {} has no match name", permission);
                break;
        }
        return permissionStr;
    }
}
