/*
 * Parses the reply to a delete-group-member request into a list of user id strings and a
 * SaasBaseResult carrying retCode and retInfo. Every key is read with opt* calls, so a missing
 * retCode or retInfo becomes an empty string instead of throwing.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDDeleteGroupMember extends HDBaseResult {
    private List<String> userIds;
    private SaasBaseResult saasBaseResult;

    public HDDeleteGroupMember() {
    }

    public HDDeleteGroupMember(JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        // Without a data array, userIds stays null. With one, each element's "userIds" value is
        // appended in order. An empty array also leaves userIds null, because the setter runs only
        // inside the loop.
        if (null != data) {
            List<String> userIds = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                //循环获取data下的userIds
                userIds.add(data.optJSONObject(i).optString("userIds"));//userIds

                setUserIds(userIds);

            }

        }
//        赋值
        SaasBaseResult saasBaseResult = new SaasBaseResult();
        saasBaseResult.setRetCode(jsonObject.optString("retCode"));//retCode
        saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));//retInfo
        setSaasBaseResult(saasBaseResult);
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public SaasBaseResult getSaasBaseResult() {
        return saasBaseResult;
    }

    public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
        this.saasBaseResult = saasBaseResult;
    }

    @Override
    public String toString() {
        return "HDDeleteGroupMember{" +
                "userIds='" + userIds + '\'' +
                ", saasBaseResult=" + saasBaseResult +
                '}';
    }
}
