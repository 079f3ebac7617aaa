package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.config.UPFinishConfig;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;

/**
 * Last step of the kit start: keeps user id and token of the trace, crash and upgrade parts up to date with the user domain.
 */
public class UpFinishPreInit extends Task {

    public static final String TASK_NAME = "UpFinishPreInit";

    private final Application application;

    public UpFinishPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application) context;
    }

    @Override
    protected void run(String id) {
        UPInitKitInjection injection = UPInitKitInjection.getInstance();
        UPlusKit kit = injection.getuPlusKit(application);
        new UPFinishConfig(application, kit).configParamAndExecute(injection.getKitEnvironment(), null);
    }
}
