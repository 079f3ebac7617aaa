/*
 * Lets a sub-device list its own sub-devices, which form the second level.
 */
package com.galdarix.uhome.updevice.device;

import java.util.List;

public interface UpDeviceSub {

    /**
     * 子设备可以存在子设备：二级子设备
     * 该方法只能获取二级子设备
     *
     * @return 二级子设备列表
     */
    List<UpDevice> getSubDevListBySubDev();
}
