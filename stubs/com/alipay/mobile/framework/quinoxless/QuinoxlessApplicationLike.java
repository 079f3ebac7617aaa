/*
 * Stand-in for the mPaaS application framework's QuinoxlessApplicationLike (mPaaS is not served by
 * any registry here): the app's own application logic, created and driven by QuinoxlessApplication.
 * It is a Context over the application's base context.
 */
package com.alipay.mobile.framework.quinoxless;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Process;

import java.util.List;

public class QuinoxlessApplicationLike extends ContextWrapper {

    private Application application;

    public QuinoxlessApplicationLike() {
        super(null);
    }

    void attachApplication(Application application) {
        this.application = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Called once the framework has started, which waits for the user's privacy consent. */
    public void onMPaaSFrameworkInitFinished() {
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public String getProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }
}
