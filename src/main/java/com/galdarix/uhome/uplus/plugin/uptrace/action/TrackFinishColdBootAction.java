package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;
import com.galdarix.uhome.uplus.util.UpColdStartTraceHelper;

import org.json.JSONObject;

/**
 * trackFinishColdBootForUpTrace: a page's cold-start node ("eventId") is finished through the
 * app's cold-start trace helper, which reports each node once and stops after cold start ends.
 * An empty eventId is an illegal argument.
 */
public class TrackFinishColdBootAction extends TracePluginBaseAction {

    public static final String ACTION = "trackFinishColdBootForUpTrace";

    public TrackFinishColdBootAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject params) {
        String eventId = JsonUtil.optString(params, "eventId");
        if (TextUtils.isEmpty(eventId)) {
            onResult(createFailureResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT));
            return;
        }
        UpColdStartTraceHelper.getInstance().finishColdStartTrace(eventId);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
