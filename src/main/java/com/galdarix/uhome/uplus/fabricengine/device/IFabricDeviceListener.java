package com.galdarix.uhome.uplus.fabricengine.device;

import java.io.Serializable;
import java.util.List;

/**
 * 设备上报监听类
 */
public interface IFabricDeviceListener extends Serializable {
    /**
     * 设备基础信息变更
     */
    int EVENT_BASE_INFO_CHANGE = 0;
    /**
     * 设备状态信息变更
     */
    int EVENT_DEVICE_STATE_CHANGE = 1;
    /**
     * 设备属性变更
     */
    int EVENT_ATTRIBUTES_CHANGE = 2;
    /**
     * 设备告警上报
     */
    int EVENT_DEVICE_CAUTION = 3;

    /**
     * 设备上报
     * @param sn 设备唯一标识
     * @param action 上报行为
     * @param actionValue 上报点
     */
    void onDeviceReport(String sn,int action,List<String> actionValue);
}
