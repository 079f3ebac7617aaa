/*
 * Startup task that passes the Application to FlutterBoostInit.initFlutterBoost when it is run.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterBoostInit;

public class FlutterPreInit extends Task {


    public static final String TASK_NAME= "FlutterPreInit";
    private Application application;

    public FlutterPreInit(Context context) {
        super(TASK_NAME);
        // Callers must pass the Application itself, because any other Context fails this cast with
        // ClassCastException when the task is constructed.
        this.application = (Application)context;
    }
    @Override
    protected void run(String id) {
        FlutterBoostInit.initFlutterBoost(application);
    }
}
