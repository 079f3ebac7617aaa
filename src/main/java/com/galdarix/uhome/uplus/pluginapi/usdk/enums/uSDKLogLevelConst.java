/*
 * Pairs each log level with a power-of-two id and a name, resolving a level by name or by position
 * with USDK_LOG_NONE as the fallback.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk.enums;

/**
 * 类描述：<br>
 *      usdk 日志配置
 */
public enum uSDKLogLevelConst {

    USDK_LOG_DEBUG(1, "DEBUG"),
    USDK_LOG_INFO(2, "INFO"),
    USDK_LOG_WARN(4, "WARNING"),
    USDK_LOG_ERROR(8, "ERROR"),
    USDK_LOG_NONE(16, "NONE");

    private final int levelId;
    private final String content;

    uSDKLogLevelConst(int levelId, String content) {
        this.levelId = levelId;
        this.content = content;
    }

    public String getValue() {
        return content;
    }

    public int getLevelId() {
        return levelId;
    }


    /**
     * valueOf matches the constant name, so "USDK_LOG_WARN" resolves, but the content text
     * "WARNING" or a null argument falls back to NONE.
     */
    public static uSDKLogLevelConst getInstance(String content) {
        try {
            return valueOf(content);
        } catch (Exception e) {
            // unknown name falls back to USDK_LOG_NONE
        }
        return USDK_LOG_NONE;
    }

    /**
     * Indexes by declaration position, not levelId: 2 gives USDK_LOG_WARN, while 8 or -1 is out of
     * range and gives NONE.
     */
    public static uSDKLogLevelConst getInstance(int index) {
        try {
            return values()[index];
        } catch (Exception e) {
            // index out of range falls back to USDK_LOG_NONE
        }
        return USDK_LOG_NONE;
    }
}
