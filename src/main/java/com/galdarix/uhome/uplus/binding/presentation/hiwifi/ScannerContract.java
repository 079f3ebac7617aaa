/*
 * Defines the pair of interfaces that the Hiwifi screen and its presenter implement. The presenter
 * supplies the device list and handles bind requests, and the view refreshes that list when asked.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiBrandItem;

import java.util.List;

public class ScannerContract {
    interface Presenter extends BasePresenter {

        List<HiwifiBrandItem> getData();

        //绑定
        void bind(String deviceIdentity, String deviceName);
    }


    interface View extends BaseView<Presenter> {

        //展示Hiwifi设备列表
        void showHiwifiList();
    }
}
