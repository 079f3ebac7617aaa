/*
 * Contract for the "my home" page: the view refreshes four cards (indoor air, outdoor air, safety
 * and water), each from its own data model, and the presenter reloads device data for a family id,
 * reloads after device changes, stops fetching outside weather and is torn down with destroy.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirOutSideData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

public class MyHouseContract {
    public interface View extends BaseView<Presenter> {

        void refreshAirCardIndoor(SceneAirData airData);

        void refreshAirCardOutDoor(SceneAirOutSideData outSideData);

        void refreshSafeCard(SceneSafeData safeData);

        void refreshWaterCard(SceneWaterData waterData);

    }

    public interface Presenter extends BasePresenter {


        /**
         * 刷新设备数据
         */
        void refresh(String familyId);

        void refreshAfterDeviceChange();

        void stopGetOutsideWeather();

        void destroy();
    }
}
