/*
 * Keeps track of the app's activities through the lifecycle callbacks: a map from class name to
 * the last created instance of that class, and a list of resumed activities whose last entry is
 * the current one. Creating a second instance of a class finishes the first, so each class has at
 * most one tracked instance. The finish helpers close groups of screens by their fully qualified
 * class names through finishActivityByName. The map and list fill only while this object is
 * registered as the application's activity lifecycle callbacks.
 */
package com.galdarix.uhome.uplus.binding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.presentation.bluetooth.bind.BtDeviceBindActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.list.BtDeviceListActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind.BtBindStepActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind.BtToothBrushStepActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtBindFatScaleSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceErrorActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceSearchErrorActivity;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtToothBrushSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.brand.DeviceBrandInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.changed.WifiChangedActivity;
import com.galdarix.uhome.uplus.binding.presentation.countdown.UsualConfigActivity;
import com.galdarix.uhome.uplus.binding.presentation.duplicate.DuplicateDeviceActivity;
import com.galdarix.uhome.uplus.binding.presentation.fail.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.DeviceModelInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.binding.presentation.password.PasswordResetActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.DeviceCodeScannerActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepSelectActvity;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.presentation.type.DeviceTypeInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

public class UpActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "UpActivityManager";
    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    private static UpActivityManager instance;

    /**
     * Activities that have resumed and not yet paused, in order of resume; it is changed only by
     * onActivityResumed and onActivityPaused, outside lock.
     */
    private static LinkedList<Activity> activityList = new LinkedList<>();
    /**
     * Guards activityWeakMap in every method here that reads or changes it, except
     * getActivityWeakMap.
     */
    private final Object lock = new Object();
    /**
     * Keys come from getClass().getName(), so they are full class names such as the ones the
     * finish helpers list, and each class has one entry.
     */
    private WeakHashMap<String, Activity> activityWeakMap;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static UpActivityManager getInstance() {
        if (null == instance) {
            instance = new UpActivityManager();
        }
        return instance;
    }

    private UpActivityManager() {
        activityWeakMap = new WeakHashMap<>();
    }

    /**
     * Gets current activity.
     *
     * @return the current activity
     */
    public Activity getCurrentActivity() {
        // Gives the activity resumed last and not yet paused, or null when none is resumed, such
        // as after one activity pauses and before the next resumes.
        return (activityList.size() == 0) ? null : activityList.getLast();
    }

    /**
     * Finish activity by name.
     *
     * @param name the name
     */
    public void finishActivityByName(String name) {
        // Null and empty names are ignored.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        synchronized (lock) {
            // The entry is removed before finish, so the later onActivityDestroyed for this
            // instance finds no matching entry; a name with no tracked instance does nothing.
            Activity activity = activityWeakMap.remove(name);
            if (null != activity) {
                activity.finish();
            }
        }

    }

    /**
     * Destroy activities.
     */
    public void destroyActivities() {
        synchronized (lock) {
            // Finishes every tracked activity and then clears the map, so later destroy callbacks
            // find nothing to remove.
            for (Map.Entry<String, Activity> entry : activityWeakMap.entrySet()) {
                if (null != entry.getValue())
                    entry.getValue().finish();
            }
            activityWeakMap.clear();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (lock) {
            for (Map.Entry<String, Activity> entry : activityWeakMap.entrySet()) {
                // A new instance of a class already in the map finishes the older instance before
                // put replaces it; for example, opening WifiConnectActivity a second time finishes
                // the first one.
                if (entry.getKey().equals(activity.getClass().getName())) {
                    if (null != entry.getValue()) {
                        entry.getValue().finish();
                    }
                    break;
                }
            }
            activityWeakMap.put(activity.getClass().getName(), activity);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (lock) {
            String name = activity.getClass().getName();
            // The identity check keeps the newer instance's entry: if A1 was replaced by A2 on
            // creation, A1's later destroy sees A2 in the map and removes nothing.
            if (activityWeakMap.get(name) == activity) {
                activityWeakMap.remove(activity.getClass().getName());
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // The list grows on resume and shrinks on pause, so its last element is the activity in
        // the foreground.
        activityList.add(activity);
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Removes the instance by equality; an activity that is not in the list leaves it
        // unchanged.
        activityList.remove(activity);
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {

    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Finish wifi bind activitys.
     */
    public void finishWifiBindActivitys() {
        // Screens of the Wi-Fi binding flow. String literals name classes by their full name, so
        // they match getClass().getName() without an import; a name with no live tracked instance
        // is skipped.
        String[] names = new String[]{
                DeviceTypeInfoActivity.class.getName(),
                DeviceBrandInfoActivity.class.getName(),
                DeviceModelInfoActivity.class.getName(),
                ConfigStepsActivity.class.getName(),
                WifiConnectActivity.class.getName(),
                DeviceNoSmartActivity.class.getName(),
                UsualConfigActivity.class.getName(),
                "com.galdarix.uhome.uplus.ui.activity.BindScannerActivity",
                DeviceConfigFailActivity.class.getName(),
                DuplicateDeviceActivity.class.getName(),
                DeviceCodeScannerActivity.class.getName(),
                WifiChangedActivity.class.getName(),
                PasswordResetActivity.class.getName(),
                BindingStepSelectActvity.class.getName(),
                "com.galdarix.uhome.uplus.webview.WebActivity",
        };
        // Each name goes through finishActivityByName, which takes the lock and drops the entry
        // before finishing.
        for (int i = 0; i < names.length; i++) {
            finishActivityByName(names[i]);
        }
    }

    /**
     * Finish bt bind activitys.
     */
    public void finishBtBindActivitys() {
        // Screens of the Bluetooth binding flow; the type, brand and model screens and the web
        // screen are shared with the Wi-Fi list.
        String[] names = new String[]{
                DeviceTypeInfoActivity.class.getName(),
                DeviceBrandInfoActivity.class.getName(),
                DeviceModelInfoActivity.class.getName(),
                BtDeviceSearchActivity.class.getName(),
                BtDeviceListActivity.class.getName(),
                BtDeviceBindActivity.class.getName(),
                BtDeviceErrorActivity.class.getName(),
                BtDeviceSearchErrorActivity.class.getName(),
                BtBindFatScaleSearchActivity.class.getName(),
                BtBindStepActivity.class.getName(),
                BtToothBrushSearchActivity.class.getName(),
                BtToothBrushStepActivity.class.getName(),
                "com.galdarix.uhome.uplus.webview.WebActivity",
        };
        for (int i = 0; i < names.length; i++) {
            finishActivityByName(names[i]);
        }
    }

    /**
     * Finish hiwifi bind activitys.
     */
    public void finishHiwifiBindActivitys() {
        // Screens of the hiwifi flow, named only by literal class names.
        String[] names = new String[]{
                "com.galdarix.uhome.uplus.binding.presentation.hiwifi.ConfigActivity",
                "com.galdarix.uhome.uplus.binding.presentation.hiwifi.ScannerActivity",
                "com.galdarix.uhome.uplus.binding.presentation.hiwifi.FinishActivity",
                "com.galdarix.uhome.uplus.binding.presentation.hiwifi.ModelActivity",
        };
        for (int i = 0; i < names.length; i++) {
            finishActivityByName(names[i]);
        }
    }

    /**
     * Finish config failed activitys.
     */
    public void finishConfigFailedActivitys() {
        // A narrower set than finishWifiBindActivitys: the connect, countdown, no-smart, steps,
        // failure and web screens, leaving the type, brand, model and scanner screens open.
        String[] names = new String[]{
                WifiConnectActivity.class.getName(),
                DeviceConfigFailActivity.class.getName(),
                UsualConfigActivity.class.getName(),
                DeviceNoSmartActivity.class.getName(),
                ConfigStepsActivity.class.getName(),
                "com.galdarix.uhome.uplus.webview.WebActivity",
        };
        for (int i = 0; i < names.length; i++) {
            finishActivityByName(names[i]);
        }
    }

    /**
     * Gets activity weak map.
     *
     * @return the activity weak map
     */
    public WeakHashMap<String, Activity> getActivityWeakMap() {
        // Returns the map itself, not a copy, so callers that read or change it do so outside
        // lock.
        return activityWeakMap;
    }
}
