/*
 * Defines the contract between this room's air screen and its presenter. The presenter supplies
 * the device slot IDs and a destroy step, and the view receives indoor readings, device lists for
 * each slot, and alarms.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;

import java.util.List;

public interface OtherRoomContract {
    interface Presenter extends BasePresenter {
        /**
         * Slot IDs 0 to 4 name the five device kinds, and views take them as the index argument of
         * refreshStatus and refreshAlarm.
         */
        int ID_AIR_CONDITION = 0;
        int ID_PURIFIER = 1;
        int ID_DEHUMIDIFIER = 2;
        int ID_COMMERCIAL_AIR = 3;
        int ID_FRESH_AIR = 4;

        void destroy();
    }

    interface View extends BaseView<OtherRoomContract.Presenter> {
        void refreshAirParamIndoor(SceneAirData sceneAirData);
        void refreshStatus(int index, List<DeviceInfo> deviceInfos);
        void refreshAlarm(int index, boolean isAlarm, String alarm);
    }

}
