/*
 * Pairs the bathroom water view with its presenter. The view receives the water card data, the
 * electric heater device list, and an alarm flag with its message. The presenter adds destroy on
 * top of BasePresenter so it can release its work.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import java.util.List;

public class BathContract {

    interface View extends BaseView<Presenter> {

        void refreshWaterCard(SceneWaterData sceneWaterData);

        void refreshElectricHeaterState(List<DeviceInfo> deviceInfos);

        void refreshElectricHeaterAlarm(boolean isShow, String msg);

    }

    interface Presenter extends BasePresenter {

        void destroy();
    }

}
