/*
 * The two version-service environments chosen through UpgradeConfig.
 */
package com.galdarix.uhome.uplus.upgrade.model;

/**
 * 版本检测服务的环境.
 */
public enum UpgradeEnv {
    PRODUCT,
    TEST
}
