/*
 * Pairs the Hiwifi list screen with its presenter: the presenter starts and stops a no-password
 * device subscription and launches binding, and the view redraws.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class HiwifiListContract {
    interface Presenter extends BasePresenter {

        void unSubscribeNoPwdDevice();

        void bind(String deviceId, String deviceName);
    }

    interface View extends BaseView<Presenter> {

        /**
         * 刷新Hiwifi设备列表
         */
        void refreshHiwifiList();

    }
}
