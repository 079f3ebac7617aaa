package com.galdarix.uhome.usdk.api;

/**
 * Log level of the SDK; initLog hands its level id on to the native core. The ids are distinct
 * powers of two, as in the plugin API's uSDKLogLevelConst.
 */
public enum uSDKLogLevelConst {

    USDK_LOG_DEBUG(1),
    USDK_LOG_INFO(2),
    USDK_LOG_WARN(4),
    USDK_LOG_ERROR(8),
    USDK_LOG_NONE(16);

    private final int levelId;

    uSDKLogLevelConst(int levelId) {
        this.levelId = levelId;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * Matches the constant name, such as "USDK_LOG_DEBUG"; any other input, null included, gives
     * USDK_LOG_NONE.
     */
    public static uSDKLogLevelConst getInstance(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return USDK_LOG_NONE;
        }
    }
}
