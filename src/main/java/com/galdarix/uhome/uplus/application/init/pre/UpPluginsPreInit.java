package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.application.init.UpPluginsInit;

/**
 * The early part of the plugins' start: registers the plugin managers (UpPluginsInit.preInit)
 * before the task UpPluginsInit runs their initialize step.
 */
public class UpPluginsPreInit extends Task {

    public static final String TASK_NAME = "UpPluginsPreInit";

    private final Application application;

    public UpPluginsPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application) context;
    }

    @Override
    protected void run(String id) {
        new UpPluginsInit(application).preInit(application);
    }
}
