/*
 * Single action name for reporting a tracking event, "UpTracePlugin.track".
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.trace.constants;

public class UpTracePluginAction {

    /**
     * 上报埋点事件
     */
    public final static String  UPEVENTTRACE_TRACE = "UpTracePlugin.track";
}
