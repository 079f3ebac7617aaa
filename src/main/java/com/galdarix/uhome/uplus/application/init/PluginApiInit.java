package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.pluginimpl.init.InitManager;
import com.galdarix.uhome.uplus.updevicepluginimpl.UpDeviceModuleInitManager;
import com.galdarix.uhome.uplus.usdkpluginimpl.uSDKModuleInitManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class PluginApiInit extends Task implements IUpInit {

    public static final String TASK_NAME = "PluginApiInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public PluginApiInit() {
        super(TASK_NAME);
    }

    public PluginApiInit(Context context) {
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
     * Static, so the guard covers every instance of this class.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    @Override
    public void initialize(Application application) {
        // compareAndSet lets only the first call run the three inits, even across threads; later
        // calls do nothing. Order: base manager, device, then uSDK.
        if (initialized.compareAndSet(false, true)) {
            InitManager.getInstance().init();
            UpDeviceModuleInitManager.getInstance().init();
            uSDKModuleInitManager.getInstance().init();
        }
    }

    @Override
    public void preInit(Application application) {
    }
}
