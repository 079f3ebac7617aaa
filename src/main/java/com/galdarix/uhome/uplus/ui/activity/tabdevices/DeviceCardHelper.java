/*
 * Lazily creates one shared helper that binds a device card according to the type number derived
 * from the device's type id. Only type 1 is handled. Each load builds a new
 * AirConditionController, gives it the holder and makes it the mode grid's item-click listener.
 * Any other type returns with nothing done.
 */
package com.galdarix.uhome.uplus.ui.activity.tabdevices;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.controller.AirConditionController;

/**
 * Description:获取卡片item布局类
 */
public class DeviceCardHelper {

    public static DeviceCardHelper deviceCardHelper;

    /**
     * The first call creates the instance, and later calls return it from the public static field.
     */
    public static DeviceCardHelper getInstance() {
        if (deviceCardHelper == null) {
            deviceCardHelper = new DeviceCardHelper();
        }
        return deviceCardHelper;
    }


    /**
     * 根据不同的设备刷新控制页
     *
     * @param holder
     * @param device
     */
    public void load(RecyclerView.ViewHolder holder, UpLegacyDevice device) {
        // 检测设备类型
        String typeId = device.getTypeId();
        int type = DeviceUtil.getTypeFromIdentifier(typeId);
        switch (type) {
            // 空调
            case 1: {
                // Assumes a type 1 device always comes with an AirConditionViewHolder, or the cast
                // throws. The Activity is taken from the wristband view's context, so that view
                // must be set and its context must be an Activity.
                AirConditionViewHolder airHolder = (AirConditionViewHolder) holder;
                AirConditionController airConditionController =
                        new AirConditionController((Activity) airHolder.mBongWristbandView.getContext(),
                                device);
                inflateAirCondition(airConditionController, airHolder);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 刷新空调界面
     *
     * @param controller
     * @param holder
     */
    private void inflateAirCondition(AirConditionController controller, AirConditionViewHolder holder) {
        // The controller receives the holder before it is registered as the listener. A reused
        // holder has its previous controller replaced on each load.
        controller.setViewHolder(holder);

        // 模式gridview点击事件
        holder.mModeGridView.setOnItemClickListener(controller);
    }

}
