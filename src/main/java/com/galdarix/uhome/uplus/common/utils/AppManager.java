/*
 * One process-wide instance keeps the activities that register through addActivity and finishes
 * them singly, by exact class, or all at once. Every method locks the instance, so only one thread
 * at a time changes the stack.
 */
package com.galdarix.uhome.uplus.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the security module's open activities so a finished bind can close them all.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity(Activity) removes from the stack while the loop
        // runs; a subclass of cls does not match.
        for (Activity activity : new java.util.ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
