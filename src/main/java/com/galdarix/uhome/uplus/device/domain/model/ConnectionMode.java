package com.galdarix.uhome.uplus.device.domain.model;

/**
 * 入网方式
 * 不论市面上产品公开的入网方式怎么描述，底层的连接模式都是下面的值
 * <p>
 * 此分类和产品文档提到的智慧模式无关
 */
public interface ConnectionMode {

    String WIFI = "wifi";                   //wifi

    String BLUETOOTH = "bluetooth";         //蓝牙

    /**
     * Numeric string, unlike the word values; compare with equals, not ==.
     */
    String NET_PROD = "1";             //动态设置为网络品

    String NONE = "nonintel";              //非智能设备
}
