/*
 * Reports router update progress. setName and setUpdateProgress store the event name and progress
 * state, and createJavaScript emits the state as a word under "updateProgress". That is the same
 * key as DeviceHelper.QuickBindNotifyAttrKey.KEY_RETURN_ROUTER_INFO_PROGRESS.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;

public class NotifyUpdateRouterSsidProgress extends JavascriptCreator {

    private UpUpdateProgress updateProgress;


    private String name;


    @Override
    public JsonData createJavaScript() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("updateProgress", getStateDescription(updateProgress));
        } catch (JSONException e) {
            NebulaLog.logger().error("NotifyUpdateRouterSsidProgress convert jsonArray exception, e:", e);
        }

        return new JsonData(name, jsonObject);
    }


    public void setName(String name){
        this.name = name;
    }

    public void setUpdateProgress(UpUpdateProgress updateProgress){
        this.updateProgress = updateProgress;
    }


    /**
     * Only UPDATE_PROGRESS_CONNECTING and UPDATE_PROGRESS_UPDATING get words; null and any other
     * state return the empty string, so the key is written even for an unknown state.
     */
    private String getStateDescription( UpUpdateProgress state){
        String des = "";
        if( state == null ){
            return des;
        }
        switch ( state ) {
            case UPDATE_PROGRESS_CONNECTING:
                des = "connecting";
                break;
            case UPDATE_PROGRESS_UPDATING:
                des = "updating";
                break;
        }

        return des;
    }


}
