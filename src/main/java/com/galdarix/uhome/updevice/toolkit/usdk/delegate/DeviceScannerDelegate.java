package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 可配置设备扫描接口
 *
 */
public interface DeviceScannerDelegate {

    /**
     * 开始扫描可配置设备<br>
     * 可配置设备列表会通过 {@link UpDeviceScannerListener#onDeviceUpdate(ConfigurableDeviceDelegate)} 等通知<br>
     * 扫描启动结果通过{@link IuSdkCallbackDelegate#onCallback(UpuSDKErrorConst)}返回<br>
     *
     * @param uuSDKCallBack 设置启动扫描功能的结果回调
     */
    void startScanConfigurableDevice(IuSdkCallbackDelegate uuSDKCallBack);
}
