/*
 * Pairs the kitchen presenter and view: the presenter adds destroy to the base contract, and the
 * view redraws the water card, the purifier status built from a device list, and the purifier
 * alarm bubble.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;

import java.util.List;

public interface KitchenContract {

    interface Presenter extends BasePresenter {
        void destroy();
    }

    interface View extends BaseView<Presenter> {
        void refreshWaterCard(SceneWaterData data);
        void refreshPurifierState(List<DeviceInfo> deviceInfos);
        void refreshPurifierAlarm(boolean isAlarming, String alarmString);
    }
}
