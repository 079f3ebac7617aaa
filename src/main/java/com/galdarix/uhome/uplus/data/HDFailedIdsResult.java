/*
 * Reads the list of failed ids from a response's "failedIds" array into a list of strings. A
 * missing key or a JSON null value leaves the list empty. The join-info object starts as a new
 * DeviceJoinInfo and is not filled from the JSON.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDFailedIdsResult extends HDBaseResult {
    private List<String> failedIds = new ArrayList<String>();
    private DeviceJoinInfo joinInfo = new DeviceJoinInfo();
    /**
     * Text compared with the raw value's toString; a JSON null value prints as "null", so this
     * comparison skips it.
     */
    private String mStr = "null";

    public HDFailedIdsResult()
    {
        super();
    }

    /**
     * A null aimJson is accepted and leaves failedIds empty.
     */
    public HDFailedIdsResult(JSONObject aimJson)
    {
        if(aimJson!=null)
        {
            Object macObj = aimJson.opt("failedIds");
            if (macObj != null && !macObj.toString().equals(mStr)) {
                // Any non-null value other than JSON null is assumed to be an array here.
                JSONArray macJson = (JSONArray) macObj;

                for (int i = 0; i < macJson.length(); i++) {
                    // optString converts each element to text, so numeric ids are also stored as
                    // strings.
                    failedIds.add(macJson.optString(i));
                }
            }
        }
    }

    public List<String> getFailedIds() {
        return failedIds;
    }

    public void setFailedIds(List<String> failedIds) {
        this.failedIds = failedIds;
    }

    public DeviceJoinInfo getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(DeviceJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }
}
