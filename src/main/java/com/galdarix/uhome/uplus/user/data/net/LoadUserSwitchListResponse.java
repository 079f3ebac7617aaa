/*
 * Decodes the reply listing the user's switch settings. The list sits inside data under the JSON
 * key "switchs", and each entry carries a switch type and an integer status.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

public class LoadUserSwitchListResponse extends CommonResponse {

    private Data data;

    /**
     * Returns null both when data is absent and when the list key is missing, so callers must
     * check the result before iterating.
     */
    public List<SwitchResponse> getSwitchResponseList() {
        return data == null ? null : data.switchResponseList;
    }

    private static class Data {
        @SerializedName("switchs")
        List<SwitchResponse> switchResponseList;
    }

    public static class SwitchResponse {
        private String switchType;
        private int    status;

        public String getSwitchType() {
            return switchType;
        }

        public int getStatus() {
            return status;
        }
    }
}
