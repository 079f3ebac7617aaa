/*
 * Starts deferred app initialization once the first non-entry activity resumes, and brackets each
 * page visit for page statistics. Every resume logs and records the page enter time, and every
 * pause reports the visit duration through PageStatisticsManager. The first resume of an activity
 * that is not an EntryBaseActivity schedules a one-shot 500 ms timer. When the timer fires,
 * ScreenLoadInit.perInit always runs, and initialize runs only if launch privacy has been
 * accepted. The remaining callbacks do nothing.
 */
package com.galdarix.uhome.uplus.application.screenloadinit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.pagestatistics.PageStatisticsManager;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class ScreenLoadLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ScreenLoadLifecycle";

    /**
     * Set on the first qualifying resume and never cleared, so the delayed init is scheduled at
     * most once per instance.
     */
    private boolean isAfterLaunchInitExe = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        _lancet.d(TAG, "initAfterLaunchFinish onActivityResumed = " + activity.getLocalClassName());
        // Entry activities, EntryBaseActivity and its subclasses, are skipped, so the init waits
        // for the first page after the entry flow.
        if (!(activity instanceof EntryBaseActivity)) {
            initAfterLaunchFinish(AppContext.getApplication());
        }
        PageStatisticsManager.getInstance().recordPageEnterTime(activity); // 页面统计
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PageStatisticsManager.getInstance().reportPageDuration(activity); // 页面统计
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void initAfterLaunchFinish(Application application) {
        _lancet.d(TAG, "initAfterLaunchFinish isAfterLaunchInitFinish = " + isAfterLaunchInitExe);
        if (!isAfterLaunchInitExe) {
            // The flag is set before the timer is scheduled, so a second resume inside the 500 ms
            // window does not schedule another run.
            isAfterLaunchInitExe = true;
            // 首个非入口页面展示后，延迟500ms再初始化功能模块（只执行一次）
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        // Runs on the main thread because of observeOn. perInit runs whatever the
                        // privacy state, while initialize depends on the user's consent.
                        @Override
                        public void accept(Long aLong) throws Exception {
                            ScreenLoadInit.getInstance().perInit(application);
                            if(PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application)) {
                                ScreenLoadInit.getInstance().initialize(application);
                            }
                        }
                    });
        }
    }

    /**
     * Sends a debug message to android.util.Log when LogSysTool asks for the original print, and
     * returns Log.d's result. Otherwise it sends the message to the hook logger with the tag in
     * brackets and returns 0.
     */
    private static final class _lancet {

        private _lancet() {
        }

        @Proxy("d")
        @TargetClass(value = "android.util.Log")
        static int d(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            }
            return 0;
        }
    }
}
