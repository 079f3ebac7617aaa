/*
 * Reads a response: retCode and retInfo go into a SaasBaseResult, and status is taken from the
 * "data" value after its text is parsed again as a JSON object.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HDUserOutGroup extends HDBaseResult {
    private String data;
    private SaasBaseResult saasBaseResult;
    private int status;

    public HDUserOutGroup() {
        super();
    }

    public HDUserOutGroup(JSONObject jsonObject) {

        SaasBaseResult saasBaseResult = new SaasBaseResult();

        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        setSaasBaseResult(saasBaseResult);

        // optString gives "" for a missing key and the JSON text for an object value, e.g.
        // {"status":1}, which parses again to status 1.
        String data = jsonObject.optString("data");
        if (data != null) {
            JSONObject jsonObject2 = null;
            try {
                // Text that is not a JSON object, including "", throws; the trace is printed and
                // status stays 0.
                jsonObject2 = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject2 != null) {
                setStatus(jsonObject2.optInt("status"));
            }
        }


    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
