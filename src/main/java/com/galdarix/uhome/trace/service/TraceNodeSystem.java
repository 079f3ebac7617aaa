/*
 * Lists the systems a trace node can come from; getInstance maps a name to one of them and falls
 * back to APP for null or unknown names.
 */
package com.galdarix.uhome.trace.service;

public enum TraceNodeSystem {
    /**
     * App 应用本身
     */
    APP,
    USDK,
    SDA,
    /**
     * MODULE:其他模块
     */
    MODULE,
    ESSDK

    ;


    public static TraceNodeSystem getInstance(String system) {
        try {
            return TraceNodeSystem.valueOf(system);
        } catch (Exception e) {
            return APP;
        }
    }
}
