package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

/**
 * 表示设备上线状态
 */
enum class OnlineStateV2 {
    //离线
    OFFLINE,
    //已上线，未就绪
    ONLINE_NOT_READY ,
    //已上线，已就绪
    ONLINE_READY;
}
