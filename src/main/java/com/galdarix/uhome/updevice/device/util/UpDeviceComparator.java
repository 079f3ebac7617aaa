package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 设备比较器定义
 *
 * @see UpCompositeComparator
 * @see UpDeviceNameComparator
 */
public interface UpDeviceComparator extends Comparator<UpLegacyDevice>, Serializable {
}
