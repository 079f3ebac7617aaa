/*
 * Pairs the whole-scene page's view, which receives a Family to show, with a presenter that
 * reloads the default family and exposes its id.
 */
package com.galdarix.uhome.uplus.device.wholescene.main;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Family;

public interface WholeSceneContract {

    interface View extends BaseView<Presenter> {
        void updateFamily(Family family);
    }

    interface Presenter extends BasePresenter {

        void refreshFamily();

        String getFamilyId();

    }
}
