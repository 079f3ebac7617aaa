/*
 * Shared constants: three integer codes for scene instance states and fixed string keys for two
 * predefined scenes.
 */
package com.galdarix.uhome.uplus.smartscene.data;

public class IftttConstants {

    public static final int INSTANCE_STATUS_DEL = 0;
    public static final int INSTANCE_STATUS_START = 1;
    public static final int INSTANCE_STATUS_STOP = 2;

    /**
     * 空气质量差，自动开启空调净化
     */
    public static final String IFTTT_BADAIR_AC_CLEAN = "d897a7d387a34e389e0b71013a6dbe4c";

    /**
     * 一键离家
     */
    public static final String IFTTT_ONE_KEY_EXIT = "c0a80190593e111d81593e1126c70063";

}
