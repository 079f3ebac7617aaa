package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 设备属性接口
 *
 */
public interface UsdkDeviceAttributeDelegate {
    /**
     * 获取属性名
     *
     * @return 属性name
     */
    String getName();
    /**
     * 获取属性值
     *
     * @return 属性值
     * */
    String getValue();
}
