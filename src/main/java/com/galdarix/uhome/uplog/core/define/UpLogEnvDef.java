package com.galdarix.uhome.uplog.core.define;

/**
 * Server environment that log files are uploaded to: SC production, YS acceptance.
 */
public enum UpLogEnvDef {
    SC,
    YS
}
