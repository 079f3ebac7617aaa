/*
 * User identity for the SDK: user ID, token and family ID, set only by the nested Builder and
 * exposed through getters.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKUserInfo {
    private String userID;//开发者服务器用户ID
    private String userToken;//用户token
    private String familyId;//家庭ID

    public String getUserID() {
        return userID;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getUserToken() {
        return userToken;
    }

    public static class Builder {
        private String userID;//开发者服务器用户ID
        private String userToken;//用户token
        private String familyId;//家庭ID

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setUserToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public Builder setFamilyId(String familyId){
            this.familyId = familyId;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, and unset fields stay null; the
         * default public constructor also remains and gives an instance with all three null.
         */
        public uSDKUserInfo build(){
            uSDKUserInfo info = new uSDKUserInfo();
            info.userID = userID;
            info.userToken = userToken;
            info.familyId = familyId;
            return info;
        }
    }
}
