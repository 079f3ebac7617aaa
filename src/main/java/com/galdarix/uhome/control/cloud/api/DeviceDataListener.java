package com.galdarix.uhome.control.cloud.api;

/**
 * Two abstract methods with no defaults, so implementers must handle both string and byte data.
 */
public interface DeviceDataListener {

    /**
     * 字符串形式的设备数据回调。
     *
     * @param macId    设备地址
     * @param content  数据内容
     */
    void onStringData(String macId, String content);

    /**
     * 字节形式的设备数据回调。
     *
     * @param macId    设备地址
     * @param btContent  数据内容
     */
    void onByteData(String macId, byte[] btContent);
}
