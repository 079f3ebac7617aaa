package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

/**
 * finishTrackForUpTrace: Reports the page's "eventId" event with the time since its startTrackForUpTrace; an event never started is not reported. An empty eventId is an illegal argument.
 */
public class FinishTrackAction extends TracePluginBaseAction {

    public static final String ACTION = "finishTrackForUpTrace";

    public FinishTrackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject params) {
        String eventId = JsonUtil.optString(params, "eventId");
        if (TextUtils.isEmpty(eventId)) {
            onResult(createFailureResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT));
            return;
        }
        if (upTraceManager == null) {
            invokeUnknownError();
            return;
        }
        upTraceManager.finishTrack(eventId);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
