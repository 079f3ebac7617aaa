/*
 * Request holder for a tracking report, carrying only the event code; it is null until set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.trace.request;

public class UpTracePluginTrackParam {

    // 埋点eventcode
    String eventCode;


    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }
}
