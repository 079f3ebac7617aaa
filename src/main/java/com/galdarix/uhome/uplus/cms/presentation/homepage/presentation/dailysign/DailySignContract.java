/*
 * Pairs the daily sign-in tip screen with its presenter. The presenter handles the jump, close and
 * never-show actions, and calls back the view to navigate or dismiss itself.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface DailySignContract {
    interface View extends BaseView<Presenter> {
        void jumpToSignPage();

        void destroy();
    }

    interface Presenter extends BasePresenter {
        void jumpToSignPage();

        void saveClosedData();

        void saveNoTipData();
    }
}
