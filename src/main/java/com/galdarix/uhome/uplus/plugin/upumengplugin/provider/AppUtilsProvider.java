package com.galdarix.uhome.uplus.plugin.upumengplugin.provider;

/**
 * App values the Umeng plugin's actions need.
 */
public interface AppUtilsProvider {

    /**
     * The app id registered with the platform the key names.
     */
    String getAppId(String key);
}
