/*
 * Implements the permission delegate on top of UpPluginPermission and UpPermissionHelper. Each
 * request that answers a list ends in queryPermission, so the caller gets the per-name state list,
 * not the raw grant flag: requestPermission adds the location-switch dialog to
 * requestPermissionV2, which maps names with toSystemPermissions, asks for them, then re-queries
 * on success and on error alike. A null activity is replaced by the application context for checks
 * and skips asking altogether.
 */
package com.galdarix.uhome.uplus.plugins.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The permission plugin: answers the state of the permissions a page names ("camera", "location",
 * "storage", "microphone", "bluetooth", "notification"), requests them from the user and opens the
 * system setting of one of them.
 */
public class UpPermissionPlugin extends UpPluginBase implements UpPermissionPluginDelegate {

    @Override
    public void queryPermission(String[] permissions, Activity activity, UpBaseCallback<ArrayList<PermissionResult>> callback) {
        // Checks only, never prompts; with a null activity the check runs against the application
        // context.
        invokeCallback(createSuccessResult(UpPermissionHelper.hasPermission(permissions, getContext(activity))), callback);
    }

    /**
     * Location also needs the location switch: when it is off and the page asks for an immediate
     * request, the dialog leading to the location settings is shown.
     */
    @Override
    public void requestPermission(String[] permissions, Activity activity, boolean needRequestNow, UpBaseCallback<ArrayList<PermissionResult>> callback) {
        // The request is started first; the switch check below does not wait for its answer or
        // depend on it.
        requestPermissionV2(permissions, activity, needRequestNow, callback);
        // The dialog appears only when all of these hold, e.g. ["location"] with needRequestNow
        // true while both location providers are off; ["camera"] or needRequestNow false never
        // shows it.
        if (needRequestNow && activity != null && contains(permissions, UpPermissionHelper.PERMISSION_LOCATION)
                && !UpPermissionHelper.isGpsEnabled(activity)) {
            UpPermissionHelper.showGpsDialog(activity);
        }
    }

    /**
     * Requests the system permissions behind the names, then answers the state of every name.
     */
    @Override
    public void requestPermissionV2(String[] permissions, Activity activity, boolean needRequestNow, UpBaseCallback<ArrayList<PermissionResult>> callback) {
        String[] systemPermissions = toSystemPermissions(permissions);
        // Nothing to ask: no activity to show a prompt on, or only names without runtime
        // permissions, e.g. ["bluetooth", "notification"] maps to an empty array, so the current
        // state is answered directly.
        if (activity == null || systemPermissions.length == 0) {
            queryPermission(permissions, activity, callback);
            return;
        }
        // The granted flag from the request is ignored; queryPermission re-reads each name, so one
        // of two location permissions granted is reported as whatever hasPermission makes of that.
        UpPluginPermission.requestPermissions(activity, systemPermissions, needRequestNow)
                .subscribe(granted -> queryPermission(permissions, activity, callback),
                        throwable -> {
                            // A failed request still answers the callback with the current state,
                            // so the page is never left waiting.
                            UpPluginLog.logger().error("requestPermission error", throwable);
                            queryPermission(permissions, activity, callback);
                        });
    }

    /**
     * Answers "granted" or "denied".
     */
    @Override
    public void requestRecordAudioPermission(Activity activity, UpBaseCallback<String> callback) {
        // The microphone only, with "granted" or "denied" as text rather than a state list.
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Without an activity nothing can be asked, so the current state under the application
        // context is answered.
        if (activity == null) {
            invokeCallback(createSuccessResult(UpPluginPermission.isGranted(AppContext.getContext(),
                    Manifest.permission.RECORD_AUDIO) ? "granted" : "denied"), callback);
            return;
        }
        // Asks at once (true); an error in the request is reported as "denied", so the callback is
        // answered on both paths.
        UpPluginPermission.requestPermissions(activity, permissions, true)
                .subscribe(granted -> invokeCallback(createSuccessResult(granted ? "granted" : "denied"), callback),
                        throwable -> invokeCallback(createSuccessResult("denied"), callback));
    }

    @Override
    public void isGpsEnabled(Activity activity, UpBaseCallback<Boolean> callback) {
        // True when the location switch is on, per UpPermissionHelper.isGpsEnabled; a null
        // activity falls back to the application context.
        invokeCallback(createSuccessResult(UpPermissionHelper.isGpsEnabled(getContext(activity))), callback);
    }

    @Override
    public void querySystemPermission(String[] permissions, Activity activity, UpBaseCallback<ArrayList<PermissionResult>> callback) {
        // Gives the same answer as queryPermission; the two actions differ only in name.
        queryPermission(permissions, activity, callback);
    }

    /**
     * Bluetooth is switched on; location opens the location settings, notification the app's
     * notification settings, any other name the app's details page. Answers whether it got there.
     */
    @Override
    public void openSystemPermission(String permission, UpBaseCallback<Boolean> callback) {
        // Bluetooth leaves early: UpPermissionHelper.openBluetooth answers the callback itself, so
        // no settings page is opened here.
        if (UpPermissionHelper.PERMISSION_BLUETOOTH.equals(permission)) {
            UpPermissionHelper.openBluetooth(callback);
            return;
        }
        // The application context is used because this method takes no activity.
        Context context = AppContext.getContext();
        Intent intent;
        if (UpPermissionHelper.PERMISSION_LOCATION.equals(permission)) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else if (UpPermissionHelper.PERMISSION_NOTIFICATION.equals(permission)) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because the intent is started from the application context, not from an activity;
        // Android requires a new task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean opened;
        // A missing settings screen, e.g. ActivityNotFoundException, lands in the catch and is
        // reported as false instead of failing the call.
        try {
            context.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            UpPluginLog.logger().error("openSystemPermission {} error", permission, e);
            opened = false;
        }
        // The outcome is carried as the success result's data, so the page reads "could not open"
        // from the Boolean rather than from an error code.
        invokeCallback(createSuccessResult(opened), callback);
    }

    private static Context getContext(Activity activity) {
        // The single fallback rule shared by the query methods.
        return activity != null ? activity : AppContext.getContext();
    }

    private static boolean contains(String[] permissions, String name) {
        // A null list never matches, so requestPermission shows no dialog for it.
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            // Called on the known name, so null entries in the array are skipped without an
            // exception.
            if (name.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The runtime permissions behind the names; bluetooth and notification have none.
     */
    static String[] toSystemPermissions(String[] permissions) {
        // Keeps first-seen order and drops duplicates: ["location", "camera", "location"] gives
        // [COARSE_LOCATION, FINE_LOCATION, CAMERA].
        Set<String> result = new LinkedHashSet<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (UpPermissionHelper.PERMISSION_CAMERA.equals(permission)) {
                    result.add(Manifest.permission.CAMERA);
                } else if (UpPermissionHelper.PERMISSION_LOCATION.equals(permission)) {
                    // Both location permissions are asked together, so the system prompt covers
                    // coarse and fine at once.
                    result.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    result.add(Manifest.permission.ACCESS_FINE_LOCATION);
                } else if (UpPermissionHelper.PERMISSION_STORAGE.equals(permission)) {
                    result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (UpPermissionHelper.PERMISSION_MICROPHONE.equals(permission)) {
                    result.add(Manifest.permission.RECORD_AUDIO);
                }
            }
        }
        // Unknown names and a null array add nothing, so the result may be empty but is never
        // null.
        return result.toArray(new String[0]);
    }
}
