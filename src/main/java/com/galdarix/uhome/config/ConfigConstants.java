/*
 * Holds fixed values for device network configuration. These are timeouts for smart link, softAP,
 * no-password, Bluetooth, kitchen-device, second-level Vid and millimetre-wave flows, a
 * bar-separated list of no-password scene ids, and short tag strings. The timeouts are plain ints,
 * and several of their comments state seconds as the unit. MM_WAVE_CONFIG_RETRY_COUNT is a count,
 * not a time.
 */
package com.galdarix.uhome.config;

import com.galdarix.uhome.usdk.base.Const;

/**
 * All fields are compile-time constants, so Java inlines their values into the code that uses
 * them; a changed value takes effect only in classes recompiled against it. Constants inherited
 * from Const can also be read through this class.
 */
public class ConfigConstants extends Const {

    /**
     * easy link配置的超时时间
     */
    public static final int EASY_LINK_TIMEOUT = 32;

    /**
     * softAP配置所需token超时时间.
     */
    public static final int SOFT_AP_TOKEN_TIMEOUT = 64;

    /**
     * 根据deviceId获取设备绑定信息的超时时间.
     */
    public static final int BIND_INFO_TIMEOUT = 30;

    /**
     * 无密码配置所需token超时时间.
     */
    public static final int NO_PASSWORD_TOKEN_TIMEOUT = 180;

    /**
     * 无密码场景，非添加路由场景Id
     */
    public static final String NO_PASSWORD_SCENE_IDS = "A00001|A00002|A00003|A00004|A00005|-10003|G20908|G20910|-40000|-40004";

    /**
     * This id is also one entry of the bar-separated NO_PASSWORD_SCENE_IDS list above. Splitting
     * that list with String.split needs the bar escaped, because split takes a regular expression
     * and a bare bar matches the empty string.
     */
    public static final String NO_PASSWORD_SPECIAL_SCENE_ID = "A00003";

    ////////////////////// CONFIG TAGS //////////////////////

    public static final String TAG_CONFIG_BIND = "CFG&BD";

    /**
     * Tag values are fixed short strings compared as text. Each one differs from every other tag
     * here, so values stay distinguishable only while that remains true.
     */
    public static final String TAG_SMART_LINK = "SMLK";

    public static final String TAG_SOFT_AP = "SFAP";

    public static final String TAG_NO_PASSWORD = "NOPWD";

    public static final String TAG_BIND_INFO = "BD-INF";

    public static final String TAG_BIND_TO_CLOUD = "BD2CLD";

    public static final String TAG_BLE = "BLE";

    public static final String TAG_LINK = "LINK";

    ////////////////////// NET VALUES //////////////////////

    /**
     * espTouch、easyLink配置相关超时时间
     */
    @Deprecated
    public static final int ESP_TOUCH_EASY_LINK_TIMEOUT = 62;

    /**
     * softAP 获取所有配置信息总超时时间
     */
    public static final int SOFT_AP_CONFIG_INFO_TIMEOUT = 15;

    /**
     * softAP 获取绑定信息超时时间
     */
    public static final int SOFT_AP_BIND_INFO_TIMEOUT = 60;

    /**
     * 无密码配网，softAP 设置ssid和配置token的超时时间
     */
    public static final int NO_PASSWORD_SOFT_AP_SETUP_TIMEOUT = 30;

    /**
     * 无密码配网，cloud 获取router的超时时间，单位秒
     */
    public static final int NO_PASSWORD_ROUTER_TIMEOUT = 120;

    /**
     * 无密码配网，cloud 获取配网token的超时时间，单位秒
     */
    public static final int NO_PASSWORD_CONFIG_TOKEN_TIMEOUT = 60;

    /**
     * 无密码配网，softAp 绑定设备的超时时间，单位秒
     */
    public static final int NO_PASSWORD_BIND_TIMEOUT = 20;

    /**
     * 无密码配网，总超时时间，单位秒
     */
    public static final int NO_PASSWORD_TOTAL_TIMEOUT = 120;

    /**
     * 无密码配网，softAp 连接设备的超时时间，单位秒
     */
    public static final int NO_PASSWORD_CONNECT_TIMEOUT = 90;

    /**
     * 分析超时时间 防止误判超时时间
     */
    public static final int ANALYSIS_TIMEOUT = 30;

    /**
     * 分析超时时间 防止误判超时时间
     */
    public static final int ANALYSIS_MAX_TIMEOUT = 180;

    /**
     * 小循环令牌超时时间
     */
    public static final int LAN_TOKEN_TIMEOUT = 60;

    /**
     * wps获取token的超时时间
     */
    public static final int WPS_TOKEN_TIMEOUT = 30;

    /**
     * 蓝牙配网，设置参数，设置总时长
     */
    public static final int BLE_SET_PARAM_TOTAL_TIMEOUT = 120;

    /**
     * 蓝牙配网，单次设置参数超时时间
     */
    public static final int BLE_SET_PARAM_TIMEOUT = 5;

    /**
     * 蓝牙配网，执行认证过程总耗时
     */
    public static final int BLE_AUTH_TOTAL_TIMEOUT = 120;

    /**
     * 蓝牙配网，单次认证超时时间
     */
    public static final int BLE_AUTH_TIMEOUT = 5;

    //**************厨电声纹绑定关系用**************

    /**
     * 厨电配网时获取deviceToken的超时时间，单位秒
     */
    public static final int KITCHEN_DEVICE_TOKEN_TIMEOUT = 300;

    /**
     * 厨电配网时获取诺言提交绑定关系的超时时间，单位秒
     */
    public static final int KITCHEN_BIND_SUBMIT_TIMEOUT = 200;

    /**
     * 厨电配网时通过uplusId获取诺言的超时时间，单位秒
     */
    public static final int KITCHEN_PROMISE_TIMEOUT = 20;

    /**
     * 二级Vid链接获取api06超时时间
     */
    public static final int SECOND_VID_API06_TIMEOUT = 120;

    /**
     * 二级Vid链接获取api10超时时间
     */
    public static final int SECOND_VID_API10_TIMEOUT = 10;


    //////////////////////N对N毫米波//////////////////////

    /**
     * 前置检测超时时间
     */
    public static final int MM_WAVE_PRECHECK_TIMEOUT = 180;

    /**
     * 配网超时时间
     */
    public static final int MM_WAVE_CONFIG_TIMEOUT = 32;

    /**
     * 配网重试次数
     */
    public static final int MM_WAVE_CONFIG_RETRY_COUNT = 8;

    /**
     * 配网时长
     */
    public static final int MM_WAVE_CONFIG_DURATION = 64;
}
