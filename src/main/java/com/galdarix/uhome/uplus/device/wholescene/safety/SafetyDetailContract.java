/*
 * Contract for the safety detail screen: its presenter adds destroy for cleanup, and its view
 * accepts scene-data and alarm updates.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

public interface SafetyDetailContract {

    interface Presenter extends BasePresenter {
        void destroy();
    }

    interface View extends BaseView<Presenter> {
        void updateSceneData(SceneSafeData data);

        void updateAlarm(SceneSafeData data);
    }
}
