/*
 * Counts started activities to tell whether the app is in front. When the count rises from 0 to 1,
 * a foreground entry is recorded; when it falls from 1 to 0, a background entry is recorded.
 * takeRecords hands over the entries collected so far and empties the list. Every access to the
 * count and the list holds this object's lock.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBackgroundRunInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听 App 前后台切换(按已启动页面计数), 记录下载期间进入后台的时刻, 供下载埋点使用。
 */
public class UpResourceRunInBackgroundMonitor implements Application.ActivityLifecycleCallbacks {
    private int startedCount;
    private final List<UpDownloadBackgroundRunInfo> records = new ArrayList<>();

    public UpResourceRunInBackgroundMonitor(Context context) {
        Context app = context.getApplicationContext();
        // Callbacks are registered only when the application context is an Application. Otherwise
        // the count stays 0 and isInBackground keeps returning true.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Also true before any activity has started.
     */
    public synchronized boolean isInBackground() {
        return startedCount <= 0;
    }

    /**
     * Copies the list and then clears it, so each record is handed out once.
     */
    public synchronized List<UpDownloadBackgroundRunInfo> takeRecords() {
        List<UpDownloadBackgroundRunInfo> list = new ArrayList<>(records);
        records.clear();
        return list;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            records.add(new UpDownloadBackgroundRunInfo(false, System.currentTimeMillis()));
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            records.add(new UpDownloadBackgroundRunInfo(true, System.currentTimeMillis()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
