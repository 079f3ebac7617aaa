/*
 * Validates eventId, then tells the trace manager handed in by the base class to start timing it.
 * An empty id is rejected before the manager is looked at, so a call with both problems is
 * reported as an illegal argument rather than an unknown error.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

/**
 * startTrackForUpTrace: Notes when the page's "eventId" event began; finishTrackForUpTrace reports it with its duration. An empty eventId is an illegal argument.
 */
public class StartTrackAction extends TracePluginBaseAction {

    public static final String ACTION = "startTrackForUpTrace";

    public StartTrackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject params) {
        String eventId = JsonUtil.optString(params, "eventId");
        if (TextUtils.isEmpty(eventId)) {
            onResult(createFailureResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT));
            return;
        }
        // A null manager is answered with the base class's unknown error instead of throwing.
        if (upTraceManager == null) {
            invokeUnknownError();
            return;
        }
        upTraceManager.startTrack(eventId);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
