/*
 * Init task that gets the UPInitKitInjection singleton and its UPlusKit for the application. It
 * then runs the crash upload config and after it the storage config, both with the injection's kit
 * environment. Each run repeats both configs.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.config.UPCrashUploadConfig;
import com.galdarix.uhome.uplus.baseInit.config.UPStorageConfig;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;

/**
 * The kit steps that have no task of their own: crash upload and storage.
 */
public class UpKitMixPreInit extends Task {

    public static final String TASK_NAME = "UpKitMixPreInit";

    private final Application application;

    public UpKitMixPreInit(Context context) {
        super(TASK_NAME);
        // The cast requires the Application object itself; an Activity or any other Context throws
        // ClassCastException here.
        this.application = (Application) context;
    }

    @Override
    protected void run(String id) {
        UPInitKitInjection injection = UPInitKitInjection.getInstance();
        UPlusKit kit = injection.getuPlusKit(application);
        new UPCrashUploadConfig(application, kit).configParamAndExecute(injection.getKitEnvironment(), null);
        new UPStorageConfig(application, kit).configParamAndExecute(injection.getKitEnvironment(), null);
    }
}
