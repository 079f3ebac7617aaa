package com.galdarix.uhome.updevice.device.api;

/**
 * 设备的属性
 */
public interface UpAttribute {

    /**
     * 属性名
     * @return 属性名
     */
    String name();

    /**
     * 属性的值
     * @return 属性值
     */
    String value();
}
