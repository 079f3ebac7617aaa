/*
 * Defines the two sides of the district-list screen. The view shows a list and ends with a result
 * intent, while the presenter handles selection and teardown.
 */
package com.galdarix.uhome.uplus.cms.presentation.county;

import android.content.Intent;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;

import java.util.List;

public interface CountyListContract {
    interface View extends BaseView<Presenter> {
        void refreshCountyList(List<CityInfo> countyList);
        void exitWithResult(Intent intent);
    }

    interface Presenter extends BasePresenter {
        void selectCounty(CityInfo cityInfo);

        /**
         * Called from the view's onDestroy to stop pending work.
         */
        void destroy();
    }
}
