/*
 * Runs a trace event named by the eventId parameter, passing the extraInfo object as a map. It
 * reports the trace's error code and info back to the caller, or an unknown error when no result
 * comes back.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uptrace.util.ParamsHelper;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

public class TrackWithResultAction extends TracePluginBaseAction {

    public static final String ACTION="trackWithResultForUpTrace";

    public TrackWithResultAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject params) {
        // If extraInfo is missing or not an object, jsonToMap returns null and that null is passed
        // on as the extra map.
        UpEventTrace.TraceResult traceResult = UpEventTrace.executeTrace(JsonUtil.optString(params,"eventId"),
                ParamsHelper.jsonToMap(params,"extraInfo"));
        if(traceResult==null){
            invokeUnknownError();
        }else {
            // Only the error code and info are returned; the data part is null.
            JSONObject jsonObject = ResultUtil.createJsonResult(traceResult.errorCode,traceResult.errorInfo,null);
            onResult(jsonObject);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }


}
