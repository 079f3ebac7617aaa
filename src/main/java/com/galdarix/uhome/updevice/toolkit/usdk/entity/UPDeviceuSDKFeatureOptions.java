/*
 * Lists uSDK feature switches; UsdkManagerDelegate.getValueByFeatureOption turns any one of them
 * into an int value.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.entity;

public enum UPDeviceuSDKFeatureOptions {
    FEATURE_DEFAULT,            // 默认配置
    FEATURE_TRACE,              // 开启DITrace
    FEATURE_TRACE_DNS,          // DITrace系统中的DNS模块
    FEATURE_TRACE_NET_SITUATION,          // DITrace系统中的netSituation模块
    FEATURE_SAFE_DNS,           // 安全DNS
    FEATURE_NONE                // 不开启功能
}
