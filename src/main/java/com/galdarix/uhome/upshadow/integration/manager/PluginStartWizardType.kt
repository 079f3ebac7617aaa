package com.galdarix.uhome.upshadow.integration.manager

/**
 * 返回值类型
 * */
object PluginStartWizardType {
    /**
     * 插件需要load
     * */
    const val PLUGIN_NEED_LOAD = "1005"

    /**
     * 插件需要走升级逻辑(下载安装再load)
     * */
    const val PLUGIN_NEED_UPGRADE = "1004"

    /**
     * 插件需要重启APP才能生效(最新版本已经安装但是当前进程加载的是旧版本，所以只能重启生效)
     * */
    const val PLUGIN_NEED_RESTART = "1003"

    /**
     * 插件已经load(已加载)
     * */
    const val PLUGIN_LOADED = "1006"

    /**
     * 离线模式 & 当前未安装对应的插件资源(离线下不走升级逻辑，因为离线下不会去升级)
     * */
    const val OFFLINE_PLUGIN_NOT_INSTALLED = "1001"

    /**
     * 插件需要升级 & 但联网未升级 & 且当前网络也无法升级(宿主版本过低，和插件版本过高不兼容)
     * */
    const val PLUGIN_NEED_UPGRADE_NETWORK = "1007"
}
