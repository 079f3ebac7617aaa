package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.upscan.UpScanInjectionKt;

/**
 * preInit does nothing; scan setup runs only in initialize.
 */
public class UpScanInit implements IUpInit {
    @Override
    public void preInit(Application application) {
    }

    @Override
    public void initialize(Application application) {
        UpScanInjectionKt.initialize(application);
    }


}
