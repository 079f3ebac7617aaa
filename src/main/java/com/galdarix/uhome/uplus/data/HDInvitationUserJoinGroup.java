/*
 * Wraps a join-group invitation response by copying the top-level retCode and retInfo strings into
 * a SaasBaseResult; the no-argument constructor leaves that result null.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class HDInvitationUserJoinGroup extends HDBaseResult {
    private SaasBaseResult saasBaseResult;

    public HDInvitationUserJoinGroup() {
    }

    public HDInvitationUserJoinGroup(JSONObject jsonObject) {
        // This local variable shadows the field and reaches it only through setSaasBaseResult.
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));
        setSaasBaseResult(saasBaseResult);
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }
}
