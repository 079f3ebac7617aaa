package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.binding.BindInjectionKt;

public class BindModuleInit implements IUpInit {
    /**
     * All binding setup runs here; preInit does nothing.
     */
    @Override
    public void initialize(Application context) {
        BindInjectionKt.initialize(context);
    }

    @Override
    public void preInit(Application context) {

    }
}
