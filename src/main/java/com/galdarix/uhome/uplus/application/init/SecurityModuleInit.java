package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.hcommon.HCommon;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;

public class SecurityModuleInit implements IUpInit {

    @Override
    public void initialize(Application application) {
        initHCamera(application);
    }

    private void initHCamera(Application application) {
        ServerEnv host = AppUtils.getServerEnv();
        HCEnvironment env = HCEnvironment.PRODUCTION;
        // Only EV_SC and EV_UNKNOWN map to production; every other server environment uses
        // pre-production. The initial value is overwritten in every branch.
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
     * Separate init step that only registers HCommon's broadcast receiver; it does not call
     * initHCamera.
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
