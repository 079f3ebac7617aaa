/*
 * Lists the app variants; UsdkPluginUtils holds the one in effect.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.model;

public enum AppVersion {
    CHINA_VERSION,
    OUT_SEA_VERSION,
    CHINA_LITE_VERSION,
    HARMONY_VERSION
}
