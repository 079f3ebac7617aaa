/*
 * Declares the living-room MVP contract: a presenter with group index constants and destroy(), and
 * a view that draws indoor air data and per-group status and alarms.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;

import java.util.List;

/**
 * 客厅
 */
public interface LivingRoomContract
{


    interface Presenter extends BasePresenter
    {
        /**
         * These values are the id passed to refreshStatus and refreshAlarm.
         */
        int ID_AIR_CONDITION = 0;
        int ID_PURIFIER = 1;
        int ID_DEHUMIDIFIER = 2;
        int ID_COMMERCIAL_AIR = 3;
        int ID_FRESH_AIR = 4;

        void destroy();

    }

    interface View extends BaseView<LivingRoomContract.Presenter>
    {
        // 刷新室内空气参数
        void refreshAirParamIndoor(SceneAirData sceneAirData);

        void refreshStatus(int id, List<DeviceInfo> deviceInfos);

        /**
         * Reports for group id whether it alarms, with its display text.
         */
        void refreshAlarm(int id, boolean hasAlarm, String alarmInfo);
    }
}
