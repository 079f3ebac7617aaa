package com.galdarix.uhome.updevice.adapter.usdk;

import com.galdarix.uhome.updevice.UpCommonCallback;

/**
 * 野生交互设备信息回调
 * <p>
 * 此回调用于管理无所不知交互。该接口集成了复杂的回调接口（包括结果状态、信息回调等）
 */
public interface SmartLinkDeviceInfoCallback extends UpCommonCallback<String> {

    /**
     * 设备已扫描
     */
    void onDeviceScanned(SmartLinkDeviceInfo deviceInfo);

    /**
     * 设备已移除
     */
    void onDeviceRemoved(SmartLinkDeviceInfo deviceInfo);

    /**
     * 没有权限
     */
    void onPermissionDenied(String[] denied, String[] refused);

}
