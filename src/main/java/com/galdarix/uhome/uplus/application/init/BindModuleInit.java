package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.binding.BindInjectionKt;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;

public class BindModuleInit extends Task implements IUpInit {

    public static final String TASK_NAME = "BindModuleInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public BindModuleInit() {
        super(TASK_NAME);
    }

    public BindModuleInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        initialize((Application) taskContext);
    }

    /**
     * All binding setup runs here, the current module's and the older pages' injection; preInit does nothing.
     */
    @Override
    public void initialize(Application context) {
        BindInjectionKt.initialize(context);
        // The older bind pages' injection (router list, model, countdown and scan pages).
        DeviceBindInjection.initialize(context);
    }

    @Override
    public void preInit(Application context) {

    }
}
