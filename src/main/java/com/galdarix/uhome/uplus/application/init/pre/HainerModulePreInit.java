/*
 * Startup task that initializes the HainerInjection singleton with the Application when it is run.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.hainer.HainerInjection;

public class HainerModulePreInit extends Task {

    public static final String TASK_NAME="HainerModulePreInit";
    private Application context;

    public HainerModulePreInit(Context context) {
        super(TASK_NAME);
        // The Context must be the Application instance, or this cast throws ClassCastException
        // when the task is constructed.
        this.context = (Application) context;
    }


    @Override
    protected void run(String id) {
        HainerInjection.Companion.getInstance().initialize(context);
    }
}
