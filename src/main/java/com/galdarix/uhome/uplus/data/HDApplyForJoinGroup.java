/*
 * Parses the server reply to a join-group application into a status value and a SaasBaseResult
 * holding retCode and retInfo.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HDApplyForJoinGroup extends HDBaseResult {
    private SaasBaseResult saasBaseResult;
    private int status;

    public HDApplyForJoinGroup() {

    }

    /**
     * The status comes from the optional data object and stays 0 when that object is missing.
     * retCode and retInfo are read with getString, so a reply lacking either one throws
     * JSONException before the SaasBaseResult is stored.
     */
    public HDApplyForJoinGroup(JSONObject jsonObject) throws JSONException {
        //获取data
        JSONObject data = jsonObject.optJSONObject("data");
        if (null != data) {
            setStatus(data.optInt("status"));//status
        }

//        赋值
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.getString("retCode"));//retCode
        saasBaseResult.setRetInfo(jsonObject.getString("retInfo"));//retInfo

        setSaasBaseResult(saasBaseResult);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }
}
