/*
 * Keeps a 48-hour cooldown per permission group: once a group is stamped, isInLimitTime reports
 * true until 48 whole hours pass. initLimitData fills limitMap with the storage key for each
 * limited group, taken from the Permission function toggle or from a location-and-camera default.
 * updateLimitTime stores the current time under that key, clearLimitRecord stores 0, and
 * isInLimitTime compares the stored time with now. Groups missing from limitMap are never stamped
 * and never limited, and every method except setLimit48hMap needs limitMap to be set first.
 */
package com.galdarix.uhome.uppermission.config;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.util.PermissionUtil;

import io.reactivex.functions.Action;

import java.util.List;

public class Limit48hManager {
    private static final String TOGGLE_PERMISSION = "Permission";

    /**
     * Cooldown in whole hours, compared against the truncated hour count in isInLimitTime.
     */
    private static final int REQUEST_INTERVAL = 48;

    /**
     * Maps each limited group to its storage key; it stays null until initLimitData or
     * setLimit48hMap runs, and the actions read it only when they run.
     */
    private ArrayMap<Permission, String> limitMap;

    /**
     * Turns a category name from the toggle's limit48h list into an action that adds one group and
     * its storage key to limitMap.
     */
    private ArrayMap<String, Action> actions = new ArrayMap<>();

    private Limit48hManager() {
        actions.put(ContainerParamConfig.LOCATION, () -> limitMap.put(Permission.LOCATION, "android.permission.Location"));
        actions.put(ContainerParamConfig.CAMERA, () -> limitMap.put(Permission.CAMERA, "android.permission.Camera"));
        actions.put(ContainerParamConfig.STORAGE, () -> limitMap.put(Permission.STORAGE, "android.permission.Storage"));
        actions.put(ContainerParamConfig.MICROPHONE, () -> limitMap.put(Permission.MICROPHONE, "android.permission.Microphone"));
        actions.put(ContainerParamConfig.PHONE, () -> limitMap.put(Permission.PHONE, "android.permission.Phone"));
        actions.put(ContainerParamConfig.BLUETOOTH, () -> limitMap.put(Permission.BLUETOOTH, "android.permission.Bluetooth"));
        actions.put(ContainerParamConfig.NOTIFICATION, () -> limitMap.put(Permission.POST_NOTIFICATIONS, "android.permission.Notification"));
        actions.put(ContainerParamConfig.MEDIA, () -> limitMap.put(Permission.MEDIA, "android.permission.Media"));
        // This entry is keyed by the literal "recognition", not by a ContainerParamConfig
        // constant, so the toggle must use that spelling.
        actions.put("recognition", () -> limitMap.put(Permission.ACTIVITY_RECOGNITION, "android.permission.Recognition"));
    }

    private static class SingletonHolder {
        private static final Limit48hManager instance = new Limit48hManager();
    }

    public static Limit48hManager getInstance() {
        return Limit48hManager.SingletonHolder.instance;
    }

    /**
     * The map is created once and never cleared here, so a second call adds to the entries of the
     * first. A null toggle, a JSON decode failure, a null result or a missing limit48h list each
     * fall back to the default pair; an empty list leaves the map as it was.
     */
    public void initLimitData() {
        if (limitMap == null) {
            limitMap = new ArrayMap<>();
        }
        Object limitStr = UpConfigManager.getInstance().optFunctionToggle(TOGGLE_PERMISSION);
        if (limitStr == null) {
            UpPermissionLog.logger().warn("initLimitData limitStr is null use default return");
            userDefaultLimitConfig();
            return;
        }
        Limit48Config limit48Config = null;
        try {
            limit48Config = new Gson().fromJson(limitStr.toString(), Limit48Config.class);
            if (limit48Config == null) {
                UpPermissionLog.logger().warn("permissionToggleMap is null or not contain limit48h return");
                userDefaultLimitConfig();
                return;
            }
        } catch (Exception e) {
            UpPermissionLog.logger().error("initLimitData json decode error use default return", e);
            userDefaultLimitConfig();
            return;
        }
        List<String> limits = limit48Config.getLimit48h();
        if (limits == null) {
            UpPermissionLog.logger().warn("limits is null or empty return");
            userDefaultLimitConfig();
            return;
        }
        for (String limit : limits) {
            try {
                // A name with no action makes get return null; the resulting exception is caught
                // and printed, so the remaining names are still applied.
                actions.get(limit).run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default set used when the toggle gives nothing usable: only location and camera are limited.
     */
    private void userDefaultLimitConfig() {
        limitMap.put(Permission.LOCATION, "android.permission.Location");
        limitMap.put(Permission.CAMERA, "android.permission.Camera");
    }

    /**
     * Stores the current time for each mapped permission, which starts its 48-hour window. The
     * loop skips any permission that is not in limitMap and stamps the rest.
     */
    public void updateLimitTime(List<String> permissionStrList) {
        if (limitMap == null || limitMap.isEmpty()) {
            UpPermissionLog.logger().debug("clearLimitRecord limitMap is empty return");
            return;
        }
        if (permissionStrList == null || permissionStrList.isEmpty()) {
            UpPermissionLog.logger().debug("clearLimitRecord permissionStrList is empty return");
            return;
        }
        for (String permissionStr : permissionStrList) {
            // Several strings can map to one group; each then rewrites the same key with the
            // current time.
            Permission permission = PermissionUtil.getPermissionGroup(permissionStr);
            if (!limitMap.containsKey(permission)) {
                UpPermissionLog.logger().debug("updateLimitTime limitMap not contain {} skip", permissionStr);
                continue;
            }
            String limitKey = limitMap.get(permission);
            UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
            long curTime = System.currentTimeMillis();
            UpPermissionLog.logger().debug("updateLimitTime permission is {} currentTime is {}", permission.name(), curTime);
            upStorage.putLongValue(limitKey, curTime);
        }
    }

    /**
     * Writes 0 as the timestamp. isInLimitTime then sees a gap of decades and reports no limit.
     * Like updateLimitTime, it skips unmapped permissions.
     */
    public void clearLimitRecord(List<String> permissionStrList) {
        if (limitMap == null || limitMap.isEmpty()) {
            UpPermissionLog.logger().debug("clearLimitRecord limitMap is empty return");
            return;
        }
        if (permissionStrList == null || permissionStrList.isEmpty()) {
            UpPermissionLog.logger().debug("clearLimitRecord permissionStrList is empty return");
            return;
        }
        for (String permissionStr : permissionStrList) {
            Permission permission = PermissionUtil.getPermissionGroup(permissionStr);
            if (!limitMap.containsKey(permission)) {
                UpPermissionLog.logger().debug("clearLimitRecord limitMap not contain {} skip", permissionStr);
                continue;
            }
            String limitKey = limitMap.get(permission);
            UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
            UpPermissionLog.logger().debug("clearLimitRecord permission is {}", permission.name());
            // Zero matches the default that isInLimitTime passes to getLongValue, so a cleared
            // group reads the same as one never stamped.
            upStorage.putLongValue(limitKey, 0);
        }
    }

    /**
     * Example: a stamp 10 hours old gives 36,000,000 ms / 3,600,000 = 10, which is below 48, so
     * the result is true. Integer division truncates, so 47 h 59 min still counts as 47 and stays
     * limited, while at 48 h the result is false. A stamp of 0 gives a gap of decades and false; a
     * stamp later than now gives a negative gap and true.
     */
    public boolean isInLimitTime(Permission permission) {
        boolean isInLimit = false;
        if (limitMap != null && limitMap.containsKey(permission)) {
            String limitKey = limitMap.get(permission);
            UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
            long lastRequestTime = upStorage.getLongValue(limitKey, 0);
            long curTime = System.currentTimeMillis();
            long hoursDifference = (curTime - lastRequestTime) / (60 * 60 * 1000);
            UpPermissionLog.logger().debug("isInLimitTime lastRequestTime is {} curTime is {} hoursDifference is {}", lastRequestTime, curTime,
                hoursDifference);
            if (hoursDifference < REQUEST_INTERVAL) {
                isInLimit = true;
            }
        }
        return isInLimit;
    }

    /**
     * Throws if called before limitMap is set; returns null for a group that is not limited.
     */
    public String getLimitKey(Permission permission) {
        return limitMap.get(permission);
    }

    /**
     * Replaces the map wholesale; the actions then write into the map passed here, so later
     * initLimitData calls add to the caller's map.
     */
    public void setLimit48hMap(ArrayMap<Permission, String> permissionStringArrayMap) {
        this.limitMap = permissionStringArrayMap;
    }
}
