package com.galdarix.uhome.upshadow.integration.constants

/**
 * @description：加载插件错误码
 *
 */
object ErrorCode {

    /**
     * 插件版本与当前主工程不兼容
     */
    const val PLUGIN_NOT_COMPATIBLE_ON_HOST = "20008"

    /**
     * 参数无效
     */
    const val INVALID_PARAMS = "20001"

    /**
     * 插件升级异常
     */
    const val PLUGIN_UPGRADE_FAIL = "20003"

    /**
     * 插件已经升级，需要重启APP生效
     */
    const val PLUGIN_IS_UPGRADED_NEED_RESTART_APP = "20002"

    /**
     * 插件初始化异常
     */
    const val PLUGIN_INIT_FAIL = "20004"

    /**
     * 脱机插件无法使用
     */
    const val OFFLINE_PLUGIN_ERROR = "20006"

    /**
     * 插件加载失败
     */
    const val PLUGIN_LOAD_FAIL = "20007"
}
