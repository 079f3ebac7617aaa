package com.galdarix.uhome.usdk.api.interfaces;

/**
 * 设备删除接口
 */
public interface DeviceDeleteListener {

    /**
     * 设备删除通知接口
     * @param devType
     * @param devT
     * @param subT
     */
    void onDeviceDel(String devType, String devT, String subT);
}
