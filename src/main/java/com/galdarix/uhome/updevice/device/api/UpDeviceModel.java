package com.galdarix.uhome.updevice.device.api;

/**
 * 设备的机型信息
 */
public interface UpDeviceModel {

    /**
     * 型号名
     * @return 型号名
     */
    String name();

    /**
     * 型号描述
     * @return 型号描述
     */
    String description();

    /**
     * 型号编号
     * @return 型号编号
     */
    String number();

    /**
     * 型号标签
     * @return 型号标签
     */
    String label();
}
