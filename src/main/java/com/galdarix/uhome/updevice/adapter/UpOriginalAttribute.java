package com.galdarix.uhome.updevice.adapter;

import com.galdarix.uhome.updevice.device.api.UpAttribute;

/**
 * 原始设备属性
 * <p>
 * 设备属性由数据点（数据点ID）组成，此接口用于描述属性的名称和属性值，具体数据点由Toolkit提供。
 * 例如：oncOff用于指定设备的开/关状态，值为0或1，具体数值由Toolkit提供。
 */
public interface UpOriginalAttribute extends UpAttribute {
}
