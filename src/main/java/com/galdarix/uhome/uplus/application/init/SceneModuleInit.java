package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;

public class SceneModuleInit implements IUpInit {

    @Override
    public void initialize(Application application) {
        // All scene setup is delegated; preInit does nothing here.
        SceneInjection.initialize(application);
    }

    @Override
    public void preInit(Application application) {

    }
}
