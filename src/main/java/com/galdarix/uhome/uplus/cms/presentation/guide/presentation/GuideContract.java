/*
 * Defines the guide screen's contract: the view can move on to the home page, and the presenter
 * reacts to a skip.
 */
package com.galdarix.uhome.uplus.cms.presentation.guide.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface GuideContract {

    interface View extends BaseView<Presenter> {
        void jumpToHomePage();
    }

    interface Presenter extends BasePresenter {
        void skipGuidePage();
    }

}
