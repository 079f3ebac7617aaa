/*
 * Singleton lifecycle observer that keeps every created, not yet destroyed activity on a stack. It
 * tracks the one most recently created or resumed as current, and counts started and resumed
 * activities to tell whether the app is visible or interactive. It sees only events that come
 * after the app registers it, and isMainActivityExist needs setMainActivityClass to be called
 * first.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 记录应用的Activity栈、当前Activity和前后台状态，由应用在启动时注册
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();

    private final Stack<Activity> activityStack = new Stack<>();

    private Activity currentActivity;

    private Class<? extends Activity> mainActivityClass;

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; above zero means at least one
     * activity is visible.
     */
    private int startedCount;

    private int resumedCount;

    private ActivityLifecycle() {
    }

    public static ActivityLifecycle getInstance() {
        return INSTANCE;
    }

    public void setMainActivityClass(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    /**
     * Returns the live stack, not a copy, so changing it changes what this class sees.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * @return 栈中是否有主页面
     */
    public boolean isMainActivityExist() {
        if (mainActivityClass == null) {
            return false;
        }
        for (Activity activity : activityStack) {
            if (mainActivityClass.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 应用是否在前台（有可见的页面）
     */
    public boolean isTopApp() {
        return startedCount > 0;
    }

    /**
     * @return 是否有页面处于可交互状态
     */
    public boolean isForeground() {
        return resumedCount > 0;
    }

    /**
     * 关闭栈中所有页面
     */
    public void destroyActivities() {
        // Loops over a copy so that removals from the stack, such as those onActivityDestroyed
        // makes, cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so callers see an empty stack even before the finished activities are
        // destroyed; their later onActivityDestroyed calls find nothing to remove.
        activityStack.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
        if (currentActivity == activity) {
            // When the current activity goes away, the top of the stack takes its place. That is
            // the most recently created activity still alive, which is not necessarily the one
            // last resumed.
            currentActivity = activityStack.isEmpty() ? null : activityStack.peek();
        }
    }
}
