package com.galdarix.uhome.uplus.kit.upluskit.common;

/**
 * 通用初始化(UPlusKitCommonInit)的参数; 目前没有可配置项.
 */
public class UPlusKitCommonInitParam {
}
