package com.galdarix.uhome.uplog.core.define;

/**
 * The app platform that the uploaded logs are filed under.
 */
public enum UpLogPlatDef {
    ZHIJIA
}
