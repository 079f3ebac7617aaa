package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

/**
 * 显示设备控制状态
 */
enum class ControlState {
    //无法进行设备绑定
    NONE,
    //可控制但未授权可绑定获取控制权限
    CONTROLLABLE,
    //可控制可绑定获取控制权限
    NEAR_CONTROLLABLE,
    //可控制已授权获取控制权限
    CONTROLLABLE_AND_AUTHORIZED,
    //可控制新流程
    CONTROLLABLE_NEW_FLOW;
}
