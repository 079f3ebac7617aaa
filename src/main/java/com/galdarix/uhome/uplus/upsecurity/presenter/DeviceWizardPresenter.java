/*
 * Presenter for the device wizard screen with no models: both model-map methods return null, so
 * nothing may look up a model through it.
 */
package com.galdarix.uhome.uplus.upsecurity.presenter;

import com.galdarix.uhome.uplus.common.base.BasePresenter;
import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.upsecurity.activity.DeviceWizardActivity;

import java.util.HashMap;

public class DeviceWizardPresenter extends BasePresenter<DeviceWizardActivity> {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }
}
