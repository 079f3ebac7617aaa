package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.upscan.UpScanInjectionKt;

/**
 * preInit does nothing; scan setup runs only in initialize.
 */
public class UpScanInit extends Task implements IUpInit {

    public static final String TASK_NAME = "UpScanInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public UpScanInit() {
        super(TASK_NAME);
    }

    public UpScanInit(Context context) {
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

    @Override
    public void preInit(Application application) {
    }

    @Override
    public void initialize(Application application) {
        UpScanInjectionKt.initialize(application);
    }


}
