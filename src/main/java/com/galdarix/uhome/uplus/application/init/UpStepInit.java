package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.step.StepInjection;

/**
 * Sets up step counting (its log, cache and app lifecycle observer) at the start, so that the
 * home page's StepHelper and the pages' step count calls find it ready.
 */
public class UpStepInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        StepInjection.initialize(application);
    }
}
