/*
 * Sets up the core app services in two phases. preInit brings up logging, the network context and
 * preferences. initialize reads the debug flag and installs the debug provider. It then queues
 * analytics and debug-log setup on the shared AsyncTask pool and, on the calling thread, installs
 * the crash handler with a hook. The class can also run as a named init-graph task, whose run
 * calls initialize.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.application.DebugServiceProvider;
import com.galdarix.uhome.uplus.debug.DebugProvider;
import com.galdarix.uhome.upengine.log.CrashHandler;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.base.UpPreference;

public class UpComponentInit extends Task implements IUpInit {

    public static final String TASK_NAME = "UpComponentInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public UpComponentInit() {
        super(TASK_NAME);
    }

    public UpComponentInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        // taskContext is set only by the Context constructor, so this path needs that constructor
        // and an Application context.
        initialize((Application) taskContext);
    }

    /**
     * Written in initialize before the background runnable is submitted. The executor hand-off
     * makes the value visible to setupDebug on the pool thread.
     */
    private boolean isDebug;

    @Override
    public void preInit(Application application) {
        Log.initialize(application);
        NetInjection.injectContext(application);
        UpPreference.initialize(application);
    }

    @Override
    public void initialize(Application application) {
        isDebug = AppUtils.isDebug();
        DebugProvider.setProvider(new DebugServiceProvider());
        // The analytics and debug setup run without blocking the caller. Crash handler setup below
        // does not wait for them, so a crash early in startup can happen before they finish.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The analytics library's own exception catching is turned off.
                MobEvent.setExceptionCatchEnabled(application, false);
                MobEvent.setChannel(application, AppUtils.getAppChannel());
                setupDebug(application);
            }
        });
        CrashHandler.getInstance().initialize(application);
        CrashHandler.getInstance().setHandlerHook(new CrashHandler.Hook() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // On an uncaught exception, the hook closes all open activities through
                // ActivityLifecycle.
                ActivityLifecycle.getInstance().destroyActivities();
            }
        });
    }


    private void setupDebug(Application application) {
        DebugProvider.setLogDebug(isDebug, application.getApplicationContext());
    }
}
