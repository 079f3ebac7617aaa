/*
 * Pairs the detail screen's view, which only receives a device-category list to show, with a
 * presenter that adds nothing to BasePresenter.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.smartscene.data.model.DeviceBean;

import java.util.List;

public interface OneKeyExitContract {

    interface View extends BaseView<Presenter> {

        void refreshDeviceList(List<DeviceBean> deviceBeens);
    }

    interface Presenter extends BasePresenter {
    }
}
