package com.galdarix.uhome.updevice.adapter;

import com.galdarix.uhome.updevice.device.api.UpAlarm;

/**
 * 原始的设备警告
 * <p>
 * 注意对象是用数据点（数据点id）来描述的，这个接口用来描述属性的名称和属性的值，具体的数据点由Toolkit提供
 * 例如: isError is for device define error data,fault is for error detail,and then 1 for turn power off
 */
public interface UpOriginalCaution extends UpAlarm {
}
