/*
 * Holds the gateway scene keys: the execute key, four user-run scene IDs and the current-scene
 * attribute key.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * 描述：海尔网关类
 */

public interface GatewayCommand {
    String KEY_EXECUTE_MODE = "exeCuteScene";//执行模式key
    //用户主动执行的情景模式
    String KEY_GO_HOME = "978cf06878de694a9c321cb56a35ba02";//回家
    /**
     * The scene IDs differ only in their last two characters, 02 to 05.
     */
    String KEY_SLEEP = "978cf06878de694a9c321cb56a35ba03";//睡觉
    String KEY_WAKE_UP = "978cf06878de694a9c321cb56a35ba04";//起床
    String KEY_LEAVE_HOME = "978cf06878de694a9c321cb56a35ba05";//离家

    /**
     * 属性key
     */
    String ATTR_CURRENT_MODE = "NowexeCuteScene";//当前模式

}
