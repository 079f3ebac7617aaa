/*
 * Init task that configures logging: run gets the UPInitKitInjection singleton and its UPlusKit
 * for the application, then runs UPLogConfig with the injection's kit environment.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.config.UPLogConfig;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;

/**
 * Sets up logging: file writing follows the launch privacy consent.
 */
public class UpLogPreInit extends Task {

    public static final String TASK_NAME = "UpLogPreInit";

    private final Application application;

    public UpLogPreInit(Context context) {
        super(TASK_NAME);
        // Only the Application object passes this cast; any other Context throws
        // ClassCastException.
        this.application = (Application) context;
    }

    @Override
    protected void run(String id) {
        UPInitKitInjection injection = UPInitKitInjection.getInstance();
        UPlusKit kit = injection.getuPlusKit(application);
        new UPLogConfig(application, kit).configParamAndExecute(injection.getKitEnvironment(), null);
    }
}
