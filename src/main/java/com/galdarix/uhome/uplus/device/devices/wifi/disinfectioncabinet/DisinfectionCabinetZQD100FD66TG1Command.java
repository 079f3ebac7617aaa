/*
 * Attribute and value codes for the first cabinet model. Keys name an attribute, and value codes
 * are reused across keys, so a value only has meaning together with its key. The query-all and
 * dismiss codes are sent as both key and value.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet;

public interface DisinfectionCabinetZQD100FD66TG1Command {
    /** 电源 */
    String KEY_POWER = "20B000";
    String VALUE_POWER_ON = "30B001";
    String VALUE_POWER_OFF = "30B000";

    /** 模式 */
    String KEY_MODE = "20B007";
    String VALUE_MODE_DISINFECT = "30B006";
    String VALUE_MODE_DRYING = "30B007";
    /** 智能模式 */
    String KEY_INTELLIGENT = "20B003";
    String VALUE_INTELLIGENT_ON = "30B001";
    String VALUE_INTELLIGENT_OFF = "30B000";
    /** 童锁 */
    String KEY_LOCK = "20B002"; //童锁属性
    String VALUE_LOCK_ON = "30B001"; //锁
    String VALUE_LOCK_OFF = "30B000"; //解锁

    String QUERY_ALL_ATTRIBUTE = "2000ZZ"; // 查询全部属性
    String DISMISS_ALARM = "2000ZX"; // 解除故障
    String KEY_STOP_ALALM = "50B000"; //停止警报
    String NO_ALARM = "50B000"; //无警报
}
