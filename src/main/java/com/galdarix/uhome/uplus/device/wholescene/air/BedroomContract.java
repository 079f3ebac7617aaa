/*
 * Defines the bedroom page's presenter and view. The presenter can be started and destroyed. The
 * view receives indoor air parameters, an alarm flag with its description for a device type, and
 * the device list for a device type.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;

import java.util.List;

/**
 * @Description: interface of air info
 */

public interface BedroomContract {
    interface Presenter extends BasePresenter {
        /**
         * Device type ids 0 to 4, declared on Presenter so that both presenter and view code can
         * refer to them as constants.
         */
        public static final int ID_AIR_CONDITION = 0;
        public static final int ID_PURIFIER = 1;
        public static final int ID_DEHUMIDIFIER = 2;
        public static final int ID_COMMERCIAL_AIR = 3;
        public static final int ID_FRESH_AIR = 4;

        void destroy();
    }

    interface View extends BaseView<Presenter> {
        void refreshAirParamIndoor(SceneAirData refreshData);

        /**
         * deviceTypeId selects a device type, and alarmDesc carries the text shown alongside the
         * isHasAlarm flag.
         */
        void refreshAlarm(int deviceTypeId, boolean isHasAlarm, String alarmDesc);

        void refreshStatus(int deviceTypeId, List<DeviceInfo> devices);
    }
}
