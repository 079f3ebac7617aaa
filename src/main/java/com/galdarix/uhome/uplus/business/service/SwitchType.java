/*
 * String keys for the weather, notepad, device-info and operation content switches.
 */
package com.galdarix.uhome.uplus.business.service;

public class SwitchType {

    /** 天气秀 **/
    public static final String WEATHER = "weather";

    /** 记事本 **/
    public static final String NOTEPAD = "dyna_notepad";

    /** 设备信息 **/
    public static final String DEVICE_INFO = "dyna_devinfo";

    /** 运营内容 **/
    public static final String OPERATION = "dyna_operation";
}
