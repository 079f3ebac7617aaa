package com.galdarix.uhome.updevice.advance;

import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;

import java.util.List;

/**
 * Static read-only access to a device's original cautions and attributes, always going through the
 * device's broker.
 */
public final class UpAdvanceViewer {

    /**
     * 构造器
     */
    private UpAdvanceViewer() {
        // empty implementation
    }

    /**
     * 获取设备告警
     *
     * @param device 高级设备
     * @return 设备告警
     */
    public static List<UpOriginalCaution> getDeviceCautions(final UpAdvanceDevice device) {
        // No null check is made, so a null device throws NullPointerException.
        return device.getDeviceBroker().getDeviceCautions();
    }

    /**
     * 获取设备属性
     *
     * @param device 高级设备
     * @return 设备属性
     */
    public static List<UpOriginalAttribute> getDeviceAttributes(final UpAdvanceDevice device) {
        return device.getDeviceBroker().getDeviceAttributes();
    }

    /**
     * 获取单个设备属性
     *
     * @param device 高级设备
     * @param name   属性名称
     * @return 设备属性
     */
    public static UpOriginalAttribute getDeviceAttribute(final UpAdvanceDevice device, final String name) {
        return device.getDeviceBroker().getDeviceAttribute(name);
    }
}
