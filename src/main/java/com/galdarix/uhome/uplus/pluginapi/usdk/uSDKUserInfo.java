/*
 * Immutable user data with user id, token and family id, built only through the nested Builder,
 * whose chained setters collect values that build copies into a new instance. Nothing is
 * validated, so values never set stay null.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk;

/**
 * 类描述：<br>
 *    uSDK用户信息
 */

public class uSDKUserInfo {

    private String userID;
    private String userToken;
    private String familyID;

    public String getUserID() {
        return userID;
    }

    public String getFamilyId() {
        return familyID;
    }

    public String getUserToken() {
        return userToken;
    }

    public static class Builder {
        private String userID;
        private String userToken;
        private String familyID;

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setUserToken(String token) {
            this.userToken = token;
            return this;
        }

        public Builder setFamilyId(String familyID) {
            this.familyID = familyID;
            return this;
        }

        /**
         * Each call makes a fresh instance, so later setter calls on the Builder do not change an
         * info already built.
         */
        public uSDKUserInfo build() {
            uSDKUserInfo info = new uSDKUserInfo();
            info.userID = this.userID;
            info.userToken = this.userToken;
            info.familyID = this.familyID;
            return info;
        }
    }
}
