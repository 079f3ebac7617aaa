/*
 * Holds the string codes shared by the cabinet class: attribute keys, the on/off and tier-mode
 * values sent under them, and the query, alarm-clearing and no-alarm codes. Values are compared as
 * strings, so the tier-mode values that equal the on/off strings are told apart only by their key.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

/**
 * Declares only constants, so implementing it just brings them into scope without qualification.
 */
public interface DisinfectionCabinetZQD100F20U1Command {

    /** 开关值 开 */
    String VALUE_ON = "30B002";

    /** 开关值 关 */
    String VALUE_OFF = "30B001";

    /** 消除告警 */
    String DISMISS_ALARM = "2000ZX";
    /** 查询全部属性 */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    /** 无告警 */
    String NO_ALARM = "50B000";

    /** 电源*/
    String KEY_POWER = "20B000";
    /** 儿童锁 */
    String KEY_CHILD_LOCK = "20B002";
    /** 上下两层开关 */
    String KEY_MODE_UP_DOWN_ROOM = "20B004";
    /**  保温  */
    String KEY_WARM = "20B005";
    /** 智能  */
    String KEY_INTELLIGENCE = "20B00h";
    /*  消毒  */
    String KEY_DISINFECTION = "20B00i";
    /* 烘干  */
    String KEY_DRY = "20B00j";
    /** 杀菌  */
    String KEY_STERILIZATION = "20B00k";
    /** 强制删除  */
    String KEY_FORCE_DELETE = "60B00a";


    /**  上下两层开启--上层  */
    String VALUE_MODE_UP_ON = "30B002";
    /**  上下两层开启--下层 */
    String VALUE_MODE_DOWN_ON = "30B003";
    /**  上下两层开启--同开 */
    String VALUE_MODE_UP_DOWN_ON = "30B004";
    /**  上下两层开启--同关 */
    String VALUE_MODE_UP_DOWN_OFF = "30B001";
}
