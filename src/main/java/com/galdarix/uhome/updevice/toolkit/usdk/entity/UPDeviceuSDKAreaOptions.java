package com.galdarix.uhome.updevice.toolkit.usdk.entity;

/**
 * The constants carry no values. UsdkManagerDelegate.getValueByAreaOption maps each one to an int.
 */
public enum UPDeviceuSDKAreaOptions {
    AREA_CHINA, // 中国
    AREA_NORTH_AMERICA, // 北美
    AREA_EUROPE, // 欧洲
    AREA_SOUTHEAST_ASIA // 东南亚
}
