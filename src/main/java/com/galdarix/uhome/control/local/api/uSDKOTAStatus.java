package com.galdarix.uhome.control.local.api;

/**
 * The stages of a module OTA upgrade that uSDKOTAStatusInfo reports: the package is being sent,
 * then the module restarts with it.
 */
public enum uSDKOTAStatus {
    sendUpgradePackage,
    moduleRestart
}
