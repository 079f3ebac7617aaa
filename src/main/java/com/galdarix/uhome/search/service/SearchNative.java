/*
 * Declares the native entry points for starting and stopping device search and related operations,
 * plus masks for selecting the module.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.uhome.usdk.base.service.BaseNative;

public class SearchNative extends BaseNative {

    public static final int SEARCH_WIFI_MODULE = 1;
    public static final int SEARCH_BLE_MODULE = 2;
    /**
     * Equals SEARCH_WIFI_MODULE | SEARCH_BLE_MODULE (1 | 2), selecting both modules in a mask.
     */
    public static final int SEARCH_ALL_MODULE = 3;

    private long handle;

    /**
     * 开始设备搜索
     */
    public native int startSearch(int mask);

    /**
     * 停止设备搜索
     */
    public native int stopSearch(int mask);

    /**
     * 监听wifi状态变化
     */
    public native int openWifiStateNotify(String ssid);

    /**
     * open ack
     */
    public native int smlkOpenAck();

    /**
     * close ack
     */
    public native int smlkCloseAck();

    /**
     * 开始未连接设备搜索
     */
    public native int startUnconnectedDevSearch(String params);

    /**
     * 解析设备UUID
     */
    public native String parserDeviceUUID(byte[] deviceUuid);

}
