/*
 * Decodes a user's list of terminal records and gives each record a readable client name. Gson
 * fills the success and result keys into the fields. Each Terminal looks up its client_id in a
 * shared static table to get a display label.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTerminalResponse extends UserCenterResponse {
    /**
     * Keys are the client identifiers sent in client_id, and values are their display labels. The
     * table is built once, when the class loads, and is only read afterwards.
     */
    private static final Map<String, String> clientIdToNameMap = new HashMap<String, String>() {{
        put("uplusappios", "手机国内版IOS");
        put("uplusappadrd", "手机国内版Android");
        put("uplusapppadadrds", "Pad 658版Android");
        put("uplusapppadadrdf", "Pad 475版Android");
        put("uplusapptvadrd", "TV版Android");
        put("uplusappioseup", "手机欧洲版IOS");
        put("uplusappadrdeup", "手机欧洲版Android");
        put("uplusappadrdwt", "腕投Android");
        put("uplusappserver", "server&H5");

    }};
    @SerializedName("success")
    private boolean                isSuccess;

    @SerializedName("result")
    private List<Terminal>         terminalList;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public List<Terminal> getTerminalList() {
        return terminalList;
    }

    public static class Terminal {

        @SerializedName("action_at")
        private String actionTime;
        @SerializedName("client_id")
        private String clientId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getClientId() {
            return clientId;
        }

        public String getActionTime() {
            return actionTime;
        }

        /**
         * Looks up clientId in the table. An unknown id returns null, and so does a null clientId,
         * because HashMap accepts a null key and holds no entry for it.
         */
        public String getClientName() {
            return clientIdToNameMap.get(clientId);
        }

    }
}
