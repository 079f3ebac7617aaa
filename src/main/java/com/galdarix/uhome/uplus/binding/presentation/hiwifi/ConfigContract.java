/*
 * Defines the calls between the Hiwifi setup screen and its presenter: the view shows scan, found,
 * failed and countdown states, and the presenter starts, pauses, resumes and tears down setup.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.support.annotation.StringRes;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * 说明: Hiwifi配置契约接口
 */

public class ConfigContract {

    interface View extends BaseView<Presenter> {

        void showScanDeviceView();

        void showFindDeviceView();

        /**
         * Both values are in milliseconds; the presenter uses a 60 000 ms total.
         */
        void showCountdownText(long duration, long remain);

        void showBindingFailedPage();

        void showStatusText(@StringRes int stringResource);
    }

    interface Presenter extends BasePresenter {

        void startConfig();

        void pauseConfig();

        void restartConfig();

        void destroyConfig();
    }
}
