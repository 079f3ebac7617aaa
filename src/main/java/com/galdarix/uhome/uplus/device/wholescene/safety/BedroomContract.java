/*
 * Defines how the bedroom safety view and its presenter talk: the presenter takes SceneSafeData
 * and per-kind device lists, keeps one selected MAC per device kind keyed by an integer id, and
 * drives the view's status and alarm refresh calls.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

import java.util.List;

public interface BedroomContract {

    interface View extends BaseView<Presenter> {

        /**
         * Receives the scene data together with all three device lists in one call, one list per
         * device kind.
         */
        void refreshStatus(SceneSafeData safeData,
                           List<DeviceInfo> emergencyBtns,
                           List<DeviceInfo> rainSensors,
                           List<DeviceInfo> windowOpeners);

        /**
         * Each alarm refresh pairs an alarm flag with a message, and the rain sensor and window
         * opener methods repeat this shape.
         */
        void refreshEmergencyBtnAlarm(boolean hasAlarm, String alarmMessage);

        void refreshRainSensorAlarm(boolean hasAlarm, String alarmMessage);

        void refreshWindowOpenerAlarm(boolean hasAlarm, String alarmMessage);

    }

    interface Presenter extends BasePresenter {

        /**
         * Ids 0 to 2 are the keys taken by getSelectMac, setSelectMac and getSelectDeviceInfo, one
         * per device kind.
         */
        int ID_EMERGENCY_BTN = 0;
        int ID_RAIN_SENSOR = 1;
        int ID_WINDOW_OPENER = 2;

        void updateSceneData(SceneSafeData safeData);

        void refreshAlarm(SceneSafeData safeData);

        void refreshEmergencyBtnAlarm(List<DeviceInfo> deviceInfoList);

        void refreshRainSensorAlarm(List<DeviceInfo> deviceInfoList);

        void refreshWindowOpenerAlarm(List<DeviceInfo> deviceInfoList);

        String getSelectMac(int id);

        void setSelectMac(int id, String mac);

        DeviceInfo getSelectDeviceInfo(int id);

        boolean isDeviceOwner(DeviceInfo deviceInfo);

        void destroy();

    }

}
