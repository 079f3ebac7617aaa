/*
 * Init task that configures page tracing: run gets the UPInitKitInjection singleton and its
 * UPlusKit, then runs UPPageTraceConfig with the kit environment.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.config.UPPageTraceConfig;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;

/**
 * Sets up page tracing with its uploader.
 */
public class UpPageTracePreInit extends Task {

    public static final String TASK_NAME = "UpPageTracePreInit";

    private final Application application;

    public UpPageTracePreInit(Context context) {
        super(TASK_NAME);
        // Only the Application object passes this cast; any other Context throws
        // ClassCastException.
        this.application = (Application) context;
    }

    @Override
    protected void run(String id) {
        UPInitKitInjection injection = UPInitKitInjection.getInstance();
        UPlusKit kit = injection.getuPlusKit(application);
        new UPPageTraceConfig(application, kit).configParamAndExecute(injection.getKitEnvironment(), null);
    }
}
