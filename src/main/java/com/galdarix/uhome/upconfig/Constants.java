package com.galdarix.uhome.upconfig;

/**
 * Names used by the config library.
 */
public class Constants {

    public static final String LOG_TAG = "UpConfig";

    /** The app's config in assets. */
    public static final String CONFIG_FILE = "upconfig.json";

    /** The section of the config that holds the modules' configs, by module name. */
    public static final String KEY_CONFIG_MODULE = "modules";
}
