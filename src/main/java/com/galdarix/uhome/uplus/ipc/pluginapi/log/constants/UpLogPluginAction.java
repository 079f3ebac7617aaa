/*
 * String action names for the log plugin: one per log level (error, warning, info, debug) plus one
 * to create a named logger, each prefixed with "UpLogPlugin.".
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.log.constants;

public class UpLogPluginAction {
    /**
     * error日志
     */
    public static final String UPLOG_E = "UpLogPlugin.e";
    /**
     * warning日志
     */
    public static final String UPLOG_W = "UpLogPlugin.w";
    /**
     * info日志
     */
    public static final String UPLOG_I = "UpLogPlugin.i";
    /**
     * debug日志
     */
    public static final String UPLOG_D = "UpLogPlugin.d";

    /**
     * 创建日志记录器
     */
    public static final String UPLOG_CREATELOGGER = "UpLogPlugin.createLogger";

}
