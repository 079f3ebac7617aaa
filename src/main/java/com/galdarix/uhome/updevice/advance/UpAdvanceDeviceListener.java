package com.galdarix.uhome.updevice.advance;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.engine.UpLogicalAttribute;
import com.galdarix.uhome.updevice.engine.UpLogicalCaution;

import java.util.List;

/**
 * Every event carries the device base info, so a listener registered on several devices can tell
 * which one fired.
 */
public interface UpAdvanceDeviceListener {

    /**
     * 设备告警
     *
     * @param deviceBaseInfo 设备基础信息
     * @param cautions       逻辑告警
     */
    void onDeviceCaution(final UpDeviceBaseInfo deviceBaseInfo, final List<UpLogicalCaution> cautions);

    /**
     * 变更属性
     *
     * @param deviceBaseInfo 设备基础信息
     * @param attributes     变更属性
     */
    void onAttributesChange(final UpDeviceBaseInfo deviceBaseInfo, final List<UpLogicalAttribute> attributes);

    /**
     * 连接状态
     *
     * @param deviceBaseInfo 设备基础信息
     * @param connection     连接状态
     */
    void onConnectionChange(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceConnection connection);
}
