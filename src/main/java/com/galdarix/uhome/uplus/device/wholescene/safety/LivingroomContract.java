/*
 * Declares the view and presenter contract for the living-room safety page, covering three device
 * categories: infrared, magnetic and smart lock.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

import java.util.List;

/**
 * 客厅的静态结构代码
 */

public interface LivingroomContract {
    interface View extends BaseView<Presenter> {
        /**
         * Receives all three category lists together with the scene data in one call, so status
         * for every category is redrawn at once.
         */
        void refreshStatus(SceneSafeData sceneSafeData, List<DeviceInfo> infraredList,
                           List<DeviceInfo> magneticList, List<DeviceInfo> smartLockList);

        void refreshInfraredAlarm(boolean hasAlarm, String info);

        void refreshMagneticAlarm(boolean hasAlarm, String info);

        void refreshSmartLockAlarm(boolean hasAlarm, String info);
    }

    interface Presenter extends BasePresenter {
        /**
         * Category ids passed to getSelectDeviceInfo, setSelectMac and getSelectMac to choose one
         * of the three selection slots.
         */
        int ID_INFRARED = 0;
        int ID_MAGNETIC = 1;
        int ID_SMARTLOCK = 2;

        void updateSceneData(SceneSafeData data);

        void refreshInfraredAlarm(List<DeviceInfo> infraredList);

        void refreshMagneticAlarm(List<DeviceInfo> magneticList);

        void refreshSmartLockAlarm(List<DeviceInfo> smartLockList);

        void refreshAlarm(SceneSafeData sceneSafeData);

        DeviceInfo getSelectDeviceInfo(int id);

        void setSelectMac(int id, String mac);

        String getSelectMac(int id);

        boolean isDeviceOwner(DeviceInfo info);

        void destroy();
    }
}
