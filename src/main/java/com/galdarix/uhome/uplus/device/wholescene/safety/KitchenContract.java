package com.galdarix.uhome.uplus.device.wholescene.safety;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

import java.util.List;

/**
 * 厨房场景安全，Contract
 */
public interface KitchenContract {

    /**
     * The three ID constants tag the sensor groups in getSelectDeviceInfo, setSelectMac and
     * getSelectMac. Keep them distinct.
     */
    interface Presenter extends BasePresenter {

        /**
         * 燃气报警设备id
         */
        int ID_GAS_SENSOR = 0;

        /**
         * 烟感设备id
         */
        int ID_SMOKE_SENSOR = 1;

        /**
         * 漏水报警设备id
         */
        int ID_WATER_SENSOR = 2;


        /**
         * Takes new scene data and refreshes device status.
         */
        void updateSceneData(SceneSafeData data);

        /**
         * Takes new scene data and also refreshes alarm information.
         */
        void refreshAlarm(SceneSafeData data);

        /**
         * 获取选中设备对象
         *
         * @param id {@link #ID_GAS_SENSOR},{@link #ID_SMOKE_SENSOR},{@link #ID_WATER_SENSOR}
         * @return 选中设备
         */
        DeviceInfo getSelectDeviceInfo(int id);

        /**
         * 设备是否是我的设备
         *
         * @param deviceInfo 设备
         * @return yes, no
         */
        boolean isDeviceOwner(DeviceInfo deviceInfo);

        /**
         * 刷新告警信息
         *
         * @param gasList {@link #ID_GAS_SENSOR}
         */
        void refreshGasSensorAlarm(List<DeviceInfo> gasList);

        /**
         * 刷新告警信息
         *
         * @param smokeList {@link #ID_SMOKE_SENSOR}
         */
        void refreshSmokeSensorAlarm(List<DeviceInfo> smokeList);

        /**
         * 刷新告警信息
         *
         * @param waterList {@link #ID_WATER_SENSOR}
         */
        void refreshWaterSensorAlarm(List<DeviceInfo> waterList);

        /**
         * id is one of the ID constants, and mac marks the chosen device of that group.
         */
        void setSelectMac(int id, String mac);

        /**
         * Returns the mac last set for id.
         */
        String getSelectMac(int id);

        /**
         * Called when the page goes away, to stop pending work that would update this view.
         */
        void destroy();
    }


    interface View extends BaseView<Presenter> {

        /**
         * 刷新逻辑相关的UI
         *
         * @param data       安全数据
         * @param gasList    {@link Presenter#ID_GAS_SENSOR}
         * @param smokeList  {@link Presenter#ID_SMOKE_SENSOR}
         * @param waterList {@link Presenter#ID_WATER_SENSOR}
         */
        void refreshStatus(SceneSafeData data, List<DeviceInfo> gasList, List<DeviceInfo> smokeList,
                           List<DeviceInfo> waterList);

        /**
         * reason is the text to show when hasAlarm is true.
         */
        void refreshGasSensorAlarm(boolean hasAlarm, String reason);

        void refreshSmokeSensorAlarm(boolean hasAlarm, String reason);

        void refreshWaterSensorAlarm(boolean hasAlarm, String reason);
    }

}
