/*
 * Sorts a set of requested Permission constants into granted, denied, no-ask and deferred manifest
 * permission strings, and adjusts the platform's answers where a raw grant check is not used as
 * the result. convertPermissionRequest builds a PermissionRequest before a system prompt; its
 * handle and init helpers append in place to the lists that request holds. splitPermission does a
 * simpler allowed/denied split into lists the caller supplies. Afterwards,
 * handlePermissionCallBackResult rewrites media results back to storage. Bluetooth, notification
 * and activity recognition each get their own rule instead of checkSelfPermission alone, and so
 * does storage on Android 13 and up.
 */
package com.galdarix.uhome.uppermission.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class PermissionUtil {

    /**
     * 转换申请的权限
     * 已授权的权限直接到allowed中
     * 未授权的权限判断是否系统拒绝（不在询问），将已被系统拒绝的权限加入公用Disallowed
     *
     * @param activity 页面
     * @param selects  申请的权限
     * @param forceRequestForLimit 是否强制申请，强制申请不判断限制时间
     * @return 申请结果
     */
    public static PermissionRequest convertPermissionRequest(Activity activity, EnumSet<Permission> selects, boolean forceRequestForLimit) {
        // These lists are attached to the PermissionRequest before the loop and are then filled
        // through its getters. The helpers below must therefore receive this same request object.
        List<String> totalAllowList = new ArrayList<>();
        ArrayList<String> totalDisAllowed = new ArrayList<>();
        ArrayList<String> totalNoAskList = new ArrayList<>();
        ArrayList<String> noNeedRequestList = new ArrayList<>();
        List<Permission> requestPermissionGroup = new ArrayList<>();
        List<Permission> disAllowedPermissionGroup = new ArrayList<>();
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.setRequestSet(selects);
        permissionRequest.setRequestGroupList(requestPermissionGroup);
        permissionRequest.setDisAllowGroup(disAllowedPermissionGroup);
        permissionRequest.setAllowed(totalAllowList);
        permissionRequest.setNoAskList(totalNoAskList);
        permissionRequest.setDisAllowed(totalDisAllowed);
        permissionRequest.setNoNeedRequestList(noNeedRequestList);
        for (Permission select : selects) {
            // Android 13 以上 存储权限使用媒体权限替代，方便能够申请图片和视频权限
            if ((Permission.STORAGE.equals(select) || Permission.STORAGE_R.equals(select)) && isAndroid13OrUpper(activity)) {
                UpPermissionLog.logger().debug("convertPermissionRequest convert storage to media");
                select = Permission.MEDIA;
            }
            Permission permissionGroup = getPermissionGroup(select);
            // 根据是否强制申请和限制时间判断本次是否需要立即申请
            boolean needRequestNow = needRequestNow(forceRequestForLimit, permissionGroup);
            // The group list keeps first-seen order without duplicates, so LOCATION_FINE and
            // LOCATION_COARSE together add LOCATION once.
            if (!requestPermissionGroup.contains(permissionGroup)) {
                requestPermissionGroup.add(permissionGroup);
            }
            UpPermissionLog.logger().debug("convertPermissionRequest permission is {}, group is {}", select.name(), permissionGroup.name());
            // The loop iterates the possibly swapped select, so for converted storage the media
            // strings are checked, not the storage ones.
            for (String singlePermission : select.getPermissionStr()) {
                try {
                    boolean hasPermission = ContextCompat.checkSelfPermission(activity, singlePermission) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission) {
                        // 已授权的权限直接加入已授权列表中
                        totalAllowList.add(singlePermission);
                    } else if (isBluetoothPermission(singlePermission)) {
                        // The special rules only see strings that checkSelfPermission reports as
                        // not granted; a granted string never reaches them.
                        handleBlueToothPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
                    } else if (isNotificationPermission(singlePermission)) {
                        handleNotificationPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
                    } else if (isActivityRecognitionPermission(singlePermission)) {
                        handleActivityRecognitionPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
                    } else {
                        // 多个权限过滤未授予的权限，确定是否需要弹出不在询问提示，将系统拒绝的权限加入到单独列表
                        // 将本次没有申请的权限加入不需要申请的列表
                        needRequestPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
                    }
                } catch (Exception e) {
                    // The error path skips the group and no-ask lists. A failed check therefore
                    // counts as denied or deferred but never adds a group.
                    UpPermissionLog.logger().error("convertPermissionRequest permission {} check error", singlePermission, e);
                    // 检查出错的权限按未授权处理
                    initNoNeedAndDisAllowList(totalDisAllowed, noNeedRequestList, needRequestNow, singlePermission);
                }
            }
        }
        // singleRequest is true when at most one group is to be prompted now. That includes zero
        // groups, when everything is granted or deferred.
        permissionRequest.setSingleRequest(disAllowedPermissionGroup.size() <= 1);
        return permissionRequest;
    }

    private static boolean isBluetoothPermission(String singlePermission) {
        // Each of these three tests checks membership in that constant's own string array.
        return Arrays.asList(Permission.BLUETOOTH.getPermissionStr()).contains(singlePermission);
    }

    private static boolean isNotificationPermission(String singlePermission) {
        return Arrays.asList(Permission.POST_NOTIFICATIONS.getPermissionStr()).contains(singlePermission);
    }

    private static boolean isActivityRecognitionPermission(String singlePermission) {
        return Arrays.asList(Permission.ACTIVITY_RECOGNITION.getPermissionStr()).contains(singlePermission);
    }

    private static boolean isAndroid10OrUpper(Context context) {
        // Both the running system and the app's targetSdkVersion must reach API 29. An app
        // targeting 28 on an Android 10 device is treated as below.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdkVersion >= Build.VERSION_CODES.Q;
    }

    private static boolean isAndroid13OrUpper(Context context) {
        // This is the same two-sided test for API 33, and the storage-to-media swap depends on it.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
    }


    private static void handleBlueToothPermission(Activity activity, PermissionRequest permissionRequest, Permission permissionGroup, String singlePermission, boolean needRequestNow) {
        // Not granted by the platform, but still recorded as allowed when
        // isNeedRequestBlueToothPermission says the runtime Bluetooth model does not apply.
        List<String> totalAllowList = permissionRequest.getAllowed();
        // Permission.BLUETOOTH
        // Android 12 以上的蓝牙权限逻辑处理
        if (isNeedRequestBlueToothPermission(activity)) {
            needRequestPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
        } else {
            // 如果不需要申请蓝牙权限，直接视为已授权
            totalAllowList.add(singlePermission);
        }
    }

    private static void handleNotificationPermission(Activity activity, PermissionRequest permissionRequest, Permission permissionGroup, String singlePermission, boolean needRequestNow) {
        // Uses the NotificationManagerCompat switch rather than the runtime grant. An app whose
        // notifications are switched on counts as allowed even when checkSelfPermission denied the
        // string.
        List<String> totalAllowList = permissionRequest.getAllowed();
        // Permission.POST_NOTIFICATIONS
        // 通知权限以系统通知开关状态为准
        if (areNotificationsEnabled(activity)) {
            totalAllowList.add(singlePermission);
        } else {
            // 如果通知没有开启时，需要进行权限申请
            needRequestPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
        }
    }

    private static void handleActivityRecognitionPermission(Activity activity, PermissionRequest permissionRequest, Permission permissionGroup, String singlePermission, boolean needRequestNow) {
        // If the two-sided Android 10 test fails, the string is recorded as allowed without any
        // request.
        List<String> totalAllowList = permissionRequest.getAllowed();
        // Permission.ACTIVITY_RECOGNITION
        // 特殊逻辑 ACTIVITY_RECOGNITION是活动信息权限，是Android 10 以上运动步数权限的授权权限项，
        // 如果是Android 10 以下不需要申请，直接返回已授权状态
        if (!isAndroid10OrUpper(activity)) {
            totalAllowList.add(singlePermission);
        } else {
            needRequestPermission(activity, permissionRequest, permissionGroup, singlePermission, needRequestNow);
        }
    }

    private static void needRequestPermission(Activity activity, PermissionRequest permissionRequest, Permission permissionGroup, String singlePermission, boolean needRequestNow) {
        // Common path for every string that still needs asking. The three init steps each touch
        // different lists, so their order does not change the outcome.
        List<String> totalDisAllowed = permissionRequest.getDisAllowed();
        List<String> totalNoAskList = permissionRequest.getNoAskList();
        List<String> noNeedRequestList = permissionRequest.getNoNeedRequestList();
        List<Permission> disAllowedPermissionGroup = permissionRequest.getDisAllowGroup();
        // 申请权限时，根据系统返回状态加入不同的权限列表
        // 需要立即申请时，将权限组加入未授权权限组列表中
        initDisallowGroup(disAllowedPermissionGroup, permissionGroup, needRequestNow);
        // 系统拒绝的权限需要加入不在询问列表中
        initNoAskList(activity, totalNoAskList, singlePermission);
        // 将本次没有申请的权限加入到不弹出和已拒绝的公共列表中
        initNoNeedAndDisAllowList(totalDisAllowed, noNeedRequestList, needRequestNow, singlePermission);
    }

    private static void initNoNeedAndDisAllowList(List<String> totalDisAllowed, List<String> noNeedRequestList, boolean needRequestNow, String singlePermission) {
        // Exactly one of the two lists receives the string: disAllowed when it is prompted now,
        // noNeedRequest when the limit defers it.
        if (needRequestNow) {
            totalDisAllowed.add(singlePermission);
        } else {
            // 将本次没有申请的权限加入不需要申请的列表,不在询问权限不在本次申请权限
            noNeedRequestList.add(singlePermission);
        }
    }

    private static void initNoAskList(Activity activity, List<String> totalNoAskList, String singlePermission) {
        // shouldShowRequestPermissionRationale is false both for a never-asked permission and for
        // one denied with "don't ask again", so this list alone does not tell those two apart. It
        // is filled whether or not the request is deferred.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, singlePermission)) {
            totalNoAskList.add(singlePermission);
        }
    }

    private static void initDisallowGroup(List<Permission> disAllowedPermissionGroup, Permission permissionGroup, boolean needRequestNow) {
        // 避免多加
        if (!disAllowedPermissionGroup.contains(permissionGroup) && needRequestNow) {
            disAllowedPermissionGroup.add(permissionGroup);
        }
    }

    /**
     * 处理权限结果回调，真对Android 13的存储权限做特殊分类判断，处理对存储权限的回调判定
     *
     * @param context      页面
     * @param selects      申请的权限
     * @param totalAllow   允许权限列表
     * @param totalDisAllow 不允许权限列表
     */
    public static void handlePermissionCallBackResult(Context context, EnumSet<Permission> selects, List<String> totalAllow, List<String> totalDisAllow) {
        // Android 13 以上 存储权限使用媒体权限替代后，需要查找当前是否有媒体权限，用来校正替代存储权限回调结果
        // 如果有存储权限回调，区分媒体权限的回调结果，正确改写存储权限到对应的返回列表中
        if (isAndroid13OrUpper(context) && (selects.contains(Permission.STORAGE) || selects.contains(Permission.STORAGE_R))) {
            // Runs only when the request held STORAGE or STORAGE_R and the Android 13 test holds,
            // matching the swap in convertPermissionRequest. If any of MEDIA's strings is in
            // allow, both READ_MEDIA strings are removed and READ_EXTERNAL_STORAGE is appended.
            // For example, [READ_MEDIA_IMAGES, CAMERA] becomes [CAMERA, READ_EXTERNAL_STORAGE]
            // when the image string is one of MEDIA's.
            if (containsPermission(totalAllow, Permission.MEDIA)) {
                totalAllow.remove("android.permission.READ_MEDIA_IMAGES");
                totalAllow.remove("android.permission.READ_MEDIA_VIDEO");
                totalAllow.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            // The two lists are checked independently. If images were allowed and video denied,
            // READ_EXTERNAL_STORAGE is appended to both lists.
            if (containsPermission(totalDisAllow, Permission.MEDIA)) {
                totalDisAllow.remove("android.permission.READ_MEDIA_IMAGES");
                totalDisAllow.remove("android.permission.READ_MEDIA_VIDEO");
                totalDisAllow.add("android.permission.READ_EXTERNAL_STORAGE");
            }
        }
    }

    private static boolean containsPermission(List<String> totalAllow, Permission permission) {
        // Returns true at the first of the constant's strings found in the list. A constant with
        // no strings gives false.
        for (String singlePermission : permission.getPermissionStr()) {
            if (totalAllow.contains(singlePermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 聚集权限进行分类
     *
     * @param context     页面
     * @param selects     需要申请的权限
     * @param allow       允许列表
     * @param alreadyDeny 不允许列表
     */
    public static void splitPermission(Context context, EnumSet<Permission> selects, List<String> allow, List<String> alreadyDeny) {
        // Appends to the caller's lists rather than returning new ones. Nothing is cleared, so
        // lists that are reused keep their earlier entries.
        UpPermissionLog.logger().debug("splitPermission group size is {}", selects.size());
        // 聚集权限
        for (Permission select : selects) {
            String[] permissionStrList = select.getPermissionStr();
            UpPermissionLog.logger().debug("split current permission is {}, str is {}", select.name(), permissionStrList);
            for (String singlePermission : permissionStrList) {
                try {
                    boolean hasPermission = ContextCompat.checkSelfPermission(context, singlePermission) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission) {
                        // 已授权的权限直接方法已授权列表中
                        UpPermissionLog.logger().debug("splitPermission {} is allowed", singlePermission);
                        allow.add(singlePermission);
                    } else {
                        // 特殊的MEDIA、蓝牙等权限组 需要进行分权限单独判断
                        if (isBluetoothPermission(singlePermission)) {
                            splitBluetoothPermission(context, allow, alreadyDeny, singlePermission);
                        } else if (isChangeToMediaPermission(context, singlePermission)) {
                            splitMediaPermission(context, allow, alreadyDeny, singlePermission);
                        } else if (isNotificationPermission(singlePermission)) {
                            splitNotificationPermission(context, allow, alreadyDeny, singlePermission);
                        } else if (isActivityRecognitionPermission(singlePermission)) {
                            splitActivityRecognitionPermission(context, allow, alreadyDeny, singlePermission);
                        } else {
                            // 未授权的权限直接方法未授权列表中，后续判断权限是否因为系统拒绝等原因为赋予权限
                            UpPermissionLog.logger().debug("splitPermission {} is disAllowed", singlePermission);
                            alreadyDeny.add(singlePermission);
                        }
                    }
                } catch (Exception e) {
                    UpPermissionLog.logger().error("splitPermission {} check error add to disAllowed", singlePermission, e);
                    // A check that throws counts as denied here as well.
                    alreadyDeny.add(singlePermission);
                }
            }
        }
        UpPermissionLog.logger().debug("splitPermission allowed={}, disAllowed={}", allow, alreadyDeny);
    }

    private static void splitBluetoothPermission(Context context, List<String> allow, List<String> alreadyDeny, String singlePermission) {
        // Same Bluetooth test as handleBlueToothPermission, but with no no-ask or limit step. The
        // string is denied only when the runtime Bluetooth model applies.
        if (isNeedRequestBlueToothPermission(context)) {
            // 需要申请蓝牙权限时，按未授权处理
            UpPermissionLog.logger().debug("splitPermission above Android 12 {} is disallowed", singlePermission);
            alreadyDeny.add(singlePermission);
        } else {
            // 不需要申请蓝牙权限时，直接视为已授权
            UpPermissionLog.logger().debug("splitPermission above Android 12 {} is allowed", singlePermission);
            allow.add(singlePermission);
        }
    }

    private static void splitMediaPermission(Context context, List<String> allow, List<String> alreadyDeny, String singlePermission) {
        // 写存储权限不参与媒体权限判断，直接跳过
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(singlePermission)) {
            // Because of this early return, on Android 13 WRITE_EXTERNAL_STORAGE lands in neither
            // allow nor alreadyDeny.
            return;
        }
        // 媒体权限（READ_MEDIA_VIDEO, READ_MEDIA_IMAGES）与存储权限替换后，判断某一个媒体权限是否有授权时，这两个权限必须都拥有才算有权限
        if (isMediaPermissionGranted(context)) {
            allow.add(singlePermission);
        } else {
            alreadyDeny.add(singlePermission);
        }
    }

    private static void splitNotificationPermission(Context context, List<String> allow, List<String> alreadyDeny, String singlePermission) {
        // 通知权限以系统通知开关状态为准
        if (areNotificationsEnabled(context)) {
            allow.add(singlePermission);
        } else {
            alreadyDeny.add(singlePermission);
        }
    }

    /**
     * Unlike the request path, on Android 10 and up an ungranted string is put in alreadyDeny
     * directly, with no rationale or limit check.
     */
    private static void splitActivityRecognitionPermission(Context context, List<String> allow, List<String> alreadyDeny, String singlePermission) {
        // 特殊逻辑 ACTIVITY_RECOGNITION是活动信息权限，是Android 10 以上运动步数权限的授权权限项，
        // 如果是Android 10 以下不需要申请，直接返回已授权状态
        if (!isAndroid10OrUpper(context)) {
            allow.add(singlePermission);
        } else {
            alreadyDeny.add(singlePermission);
        }
    }

    private static boolean isChangeToMediaPermission(Context context, String permission) {
        // A null context makes the swap test false, so storage strings are then checked directly.
        if (context == null) {
            return  false;
        }
        return isAndroid13OrUpper(context) && ("android.permission.READ_EXTERNAL_STORAGE".equals(permission) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission));
    }

    private static boolean isMediaPermissionGranted(Context context) {
        UpPermissionLog.logger().debug("isMediaPermissionGranted begin");
        // The flag starts true and is cleared by any ungranted string. A denial keeps the loop
        // going only for logging, while an exception stops it at once.
        boolean mediaGranted = true;
        String[] permissionStrList = Permission.MEDIA.getPermissionStr();
        for (String singlePermission : permissionStrList) {
            try {
                boolean hasPermission = ContextCompat.checkSelfPermission(context, singlePermission) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    UpPermissionLog.logger().debug("isMediaPermissionGranted {} is allowed", singlePermission);
                } else {
                    UpPermissionLog.logger().debug("isMediaPermissionGranted {} is disAllowed", singlePermission);
                    mediaGranted = false;
                }
            } catch (Exception e) {
                UpPermissionLog.logger().error("isMediaPermissionGranted {} check error add to disAllowed", singlePermission, e);
                mediaGranted = false;
                break;
            }

        }
        UpPermissionLog.logger().debug("isMediaPermissionGranted " + mediaGranted);
        return mediaGranted;
    }

    private static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabled = notificationManagerCompat.areNotificationsEnabled();
        UpPermissionLog.logger().debug("areNotificationsEnabled is {}", enabled);
        return enabled;
    }

    public static Permission getPermissionGroup(Permission permission) {
        // Collapses fine-grained constants onto their group constant, so STORAGE_W gives STORAGE
        // and LOCATION_COARSE gives LOCATION. Constants not listed here are passed to
        // getOtherPermissionGroup.
        switch (permission) {
            case LOCATION:
            case LOCATION_COARSE:
            case LOCATION_FINE:
                return Permission.LOCATION;

            case CAMERA:
                return Permission.CAMERA;

            case BLUETOOTH:
                return Permission.BLUETOOTH;

            case STORAGE:
            case STORAGE_R:
            case STORAGE_W:
                return Permission.STORAGE;

            case MICROPHONE:
                return Permission.MICROPHONE;

            case PHONE:
                return Permission.PHONE;

            default:
                return getOtherPermissionGroup(permission);
        }
    }

    private static Permission getOtherPermissionGroup(Permission permission) {
        switch (permission) {
            case POST_NOTIFICATIONS:
                return Permission.POST_NOTIFICATIONS;

            case ACTIVITY_RECOGNITION:
                return Permission.ACTIVITY_RECOGNITION;

            case MEDIA:
            case MEDIA_IMAGES:
            case MEDIA_VIDEO:
                return Permission.MEDIA;

            default:
                // A constant that neither switch lists throws IllegalStateException. In
                // convertPermissionRequest this escapes the per-string try, because grouping
                // happens before it.
                throw new IllegalStateException("Unexpected value: " + permission.name());
        }
    }

    public static Permission getPermissionGroup(String permission) {
        // String form of the same grouping, so READ_MEDIA_VIDEO gives MEDIA and BLUETOOTH_SCAN
        // gives BLUETOOTH.
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return Permission.LOCATION;

            case "android.permission.CAMERA":
                return Permission.CAMERA;

            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_EXTERNAL_STORAGE":
                return Permission.STORAGE;

            case "android.permission.RECORD_AUDIO":
                return Permission.MICROPHONE;

            case "android.permission.READ_PHONE_STATE":
                return Permission.PHONE;

            default:
                return getOtherPermissionGroup(permission);
        }
    }

    private static Permission getOtherPermissionGroup(String permission) {
        switch (permission) {
            case "android.permission.POST_NOTIFICATIONS":
                return Permission.POST_NOTIFICATIONS;

            case "android.permission.BLUETOOTH_CONNECT":
            case "android.permission.BLUETOOTH_SCAN":
                return Permission.BLUETOOTH;

            case "android.permission.ACTIVITY_RECOGNITION":
                return Permission.ACTIVITY_RECOGNITION;

            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
                return Permission.MEDIA;

            default:
                // An unknown string throws IllegalStateException rather than returning null.
                throw new IllegalStateException("Unexpected value str: " + permission);
        }
    }

    public static void jumpPermissionManager(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings intent at this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
        intent.setData(uri);
        // With MATCH_DEFAULT_ONLY, an empty query result means no activity accepts the details
        // intent. In that case the general settings screen is opened instead.
        boolean isIntentValid = !activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        if (!isIntentValid) {
            UpPermissionLog.logger().debug("request permission no match intent so jump system setting");
            intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }

    /**
     * @return true if android version under 6.0
     */
    public static boolean isSystemUnderSix() {
        // Below API 23, permissions are granted at install time, so there is no runtime grant to
        // ask for.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 获取权限是否已允许
     *
     * @param context    入参
     * @param permission 权限
     * @return 是否结果
     */
    public static boolean isPermissionGranted(Context context, Permission permission) {
        // Every string must pass, and the first failure returns false. A constant with no strings
        // returns true.
        for (String singlePermission : permission.getPermissionStr()) {
            boolean isAllowed;
            // Android 13 以上 存储权限使用媒体权限替代后，需要进行判断当前权限是否有权限，不能仅判断存储权限，
            // 如果媒体权限都有才算有存储权限
            // 如果没有存储权限，直接需要申请权限
            if (isChangeToMediaPermission(context, singlePermission)) {
                if (!isMediaPermissionGranted(context)) {
                    return false;
                }
            } else {
                isAllowed = ContextCompat.checkSelfPermission(context, singlePermission) == PackageManager.PERMISSION_GRANTED;
                UpPermissionLog.logger().debug("isPermissionGranted permission {} isAllowed = {}", singlePermission, isAllowed);
                if (!isAllowed) {
                    // 需要申请权限
                    UpPermissionLog.logger().debug("isPermissionGranted permission {} not allowed", permission.name());
                    return false;
                }
            }
        }
        UpPermissionLog.logger().debug("permission {} isAllowed", permission.name());
        // 权限已允许，无需申请权限
        return true;
    }

    public static List<String> getRequestPermissionStrList(List<Permission> permissions) {
        // Flattens the constants into their strings in list order without removing duplicates. A
        // string listed by two constants appears twice.
        List<String> stringPermissions = new ArrayList<>();
        for (Permission permission : permissions) {
            stringPermissions.addAll(Arrays.asList(permission.getPermissionStr()));
        }
        UpPermissionLog.logger().debug("getRequestPermissionStrList select is {}, result is {}", permissions, stringPermissions);
        return stringPermissions;
    }

    /**
     * 权限在Limit的策略下是否需要立即申请
     *
     * @param forceRequestForLimit 是否是强制申请，强制申请不判断过滤时间
     * @param permissionGroup      权限
     * @return 是否需要立即申请
     */
    private static boolean needRequestNow(boolean forceRequestForLimit, Permission permissionGroup) {
        // 强制申请时，直接需要申请
        if (forceRequestForLimit) {
            return true;
        }
        // 如果在限制范围内且不是强制申请，不需要立即申请
        return !Limit48hManager.getInstance().isInLimitTime(permissionGroup);
    }

    /**
     * 判断Android 12 以上的版本是否要使用新的蓝牙权限申请逻辑
     * 手机版本大于等于Android 12，且兼容版本也大于等于Android 12或者声明了新的蓝牙权限时，需要申请蓝牙权限
     *
     * @return 是否新式蓝牙权限
     */
    private static boolean isNeedRequestBlueToothPermission(Context context) {
        // Below API 31 on the device, both sides of the && hold, so the result is false. On API 31
        // and up, it is false only when the target is below 31 and the manifest declares neither
        // BLUETOOTH_CONNECT nor BLUETOOTH_SCAN. For example, target 30 declaring BLUETOOTH_SCAN on
        // Android 12 gives true.
        int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        List<String> systemPermissionList = getDeclaredPermissions(context);
        return !((targetSdkVersion < Build.VERSION_CODES.S || Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                && (!systemPermissionList.contains(Manifest.permission.BLUETOOTH_CONNECT) && !systemPermissionList.contains(Manifest.permission.BLUETOOTH_SCAN)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.S));
    }

    /**
     * 获取配置文件权限
     *
     * @return 配置文件权限列表
     */
    private static List<String> getDeclaredPermissions(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String packageName = context.getApplicationContext().getPackageName();
        List<String> permissionList = new ArrayList<>();
        try {
            // requestedPermissions is null when the manifest requests nothing, which leaves the
            // list empty. A NameNotFoundException for the app's own package also ends with an
            // empty list after a warning.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                Collections.addAll(permissionList, packageInfo.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            UpPermissionLog.logger().warn("getDeclaredPermissions error", e);
        }
        return permissionList;
    }
}
