/*
 * Holds the string keys for configuration sections read through UpConfigManager; the log
 * initializer uses the "Log" and "UPM" keys with optConfigData.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPConfigKeys {
    public static final String CONFIG_KEY_LOG_TAGS = "Log";
    public static final String CONFIG_KEY_PAGE_TRACE = "PageTrace";
    public static final String CONFIG_KEY_PUSH = "Push";
    public static final String CONFIG_KEY_RESOURCE = "Resource";
    public static final String CONFIG_KEY_UPM = "UPM";
    public static final String CONFIG_KEY_USER_DOMAIN = "UserDomain";
}
