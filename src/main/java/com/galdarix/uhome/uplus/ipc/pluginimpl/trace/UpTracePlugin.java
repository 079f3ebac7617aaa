/*
 * Exposes event tracking as a plugin action. registerPlugin binds the action name
 * "UpTracePlugin.track" to this instance in PluginManager. execute then parses the JSON param into
 * a track request and forwards its event code to UpEventTrace.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.trace;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.trace.request.UpTracePluginTrackParam;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

public class UpTracePlugin extends BasePluginImpl {

    private void track(String eventCode)
    {
        UpEventTrace.trace(eventCode);
    }

    @Override
    public String execute(String pluginAction, String param, ICallback callback) {
        switch (pluginAction) {
            case "UpTracePlugin.track": {
                UpTracePluginTrackParam request = JsonHelper.getInstance().fromJson(param, UpTracePluginTrackParam.class);
                track(request.getEventCode());
                // The call completes synchronously, and the empty string marks the action as
                // handled.
                return "";
            }
        }
        // null tells the caller that this plugin does not handle the action name.
        return null;
    }

    @Override
    public void registerPlugin() {
        PluginManager.getInstance().registerPlugin("UpTracePlugin.track", this);
    }
}
