/*
 * Starts the camera common module with a server environment chosen from the app's current server
 * setting. The class can run as a named task in the init graph or through IUpInit; both paths
 * reach initialize. The nested SecurityModuleBeforeInit separately registers the module's
 * broadcast receiver.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;

public class SecurityModuleInit extends Task implements IUpInit {

    public static final String TASK_NAME = "SecurityModuleInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public SecurityModuleInit() {
        super(TASK_NAME);
    }

    public SecurityModuleInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        // taskContext is set only by the Context constructor, so this path needs that constructor
        // and an Application context.
        initialize((Application) taskContext);
    }

    @Override
    public void initialize(Application application) {
        initHCamera(application);
    }

    private void initHCamera(Application application) {
        ServerEnv host = AppUtils.getServerEnv();
        HCEnvironment env = HCEnvironment.PRODUCTION;
        // EV_UNKNOWN and EV_SC select PRODUCTION, and every other value selects PRE_PRODUCTION;
        // for example, EV_YS gives PRE_PRODUCTION.
        switch (host) {
            case EV_UNKNOWN:
            case EV_SC:
                env = HCEnvironment.PRODUCTION;
                break;
            default:
                env = HCEnvironment.PRE_PRODUCTION;
                break;
        }
        HCommon.getInstance().init(application, env);
    }

    @Override
    public void preInit(Application application) {

    }

    /**
     * A separate IUpInit that only registers the broadcast receiver, so it can be scheduled apart
     * from the main initialization.
     */
    public static class SecurityModuleBeforeInit implements IUpInit {
        @Override
        public void initialize(Application application) {
            HCommon.getInstance().initBroadcastReceiver(application);
        }

        @Override
        public void preInit(Application application) {

        }
    }
}
