/*
 * A startup task that, when the task framework runs it, initialises OpenInstallUtils with the
 * Application.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;

public class OpenInstallInit extends Task {

    public static final String TASK_NAME = "OpenInstallInit";
    private Application context;

    public OpenInstallInit(Context context) {
        super(TASK_NAME);
        // The cast needs the Application object itself; passing an Activity or another Context
        // throws ClassCastException here, when the task is built.
        this.context = (Application) context;
    }

    @Override
    protected void run(String tag) {
        OpenInstallUtils.init(context);
    }
}
