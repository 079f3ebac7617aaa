package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.pluginimpl.init.InitManager;
import com.galdarix.uhome.uplus.updevicepluginimpl.UpDeviceModuleInitManager;
import com.galdarix.uhome.uplus.usdkpluginimpl.uSDKModuleInitManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class PluginApiInit implements IUpInit {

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
