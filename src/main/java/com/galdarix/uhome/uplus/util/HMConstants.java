/*
 * Shared constants for event broadcasts, their extra keys, and home query types.
 */
package com.galdarix.uhome.uplus.util;

public class HMConstants {
    //事件广播
    public static final String ACTION_EVENT_MESSAGE_ARRIVED="com.galdarix.uhome.uplus.event";
    public static final String EVENT_MESSAGE_DATA="event";
    public static final String EXT_DATA_HOME_ID="homeId";
    
    public static class HomeQueryType{
        public static final String ALL="0";//所有
        public static final String MEMBERS="1";//人
        public static final String DEVICES="2";//设备
        public static final String HOME="3";//家庭
    }
    /**
     * Not final, so any code can reassign this shared value at runtime.
     */
    public static int TOTAL_SCANNING_TIME = 60;
}
