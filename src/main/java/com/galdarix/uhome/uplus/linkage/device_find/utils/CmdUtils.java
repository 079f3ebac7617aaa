package com.galdarix.uhome.uplus.linkage.device_find.utils;

/**
 * @desc ：协议中各个指令分类的值
 */
public class CmdUtils {


    /**
     * 向服务器上报设备信息
     */
    public static final byte CMD_UP_DEVICE_INFO = 0x11;
    /**
     * 向服务器上报设备信息的 返回值
     */
    public static final byte CMD_UP_DEVICE_INFO_RESPONSE = 0x12;

    /**
     * 向服务器进行登录   服务器返回登录成功
     */
    public static final byte CMD_LOGIN_SUCCESS = 0x13;

    /**
     * 向服务器进行登录   服务器返回登录失败
     */
    public static final byte CMD_LOGIN_FAILED = 0x14;

    /**
     * 向服务器进行登录   服务器返回登录
     */
    public static final byte CMD_LOGIN_RESPONSE = 0x15;

    /**
     * 向服务器发送保活数据
     */
    public static final byte CMD_PING_REQUEST = 0x16;

    /**
     * 向服务器发送保活数据 返回值
     */
    public static final byte CMD_PING_RESPONSE = 0x17;


}
