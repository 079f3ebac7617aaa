package com.galdarix.uhome.uplus.business.family;

/**
 * A user found by the family server (UserRes.user): the account part (id, mobile) under userBase
 * and the profile (name, nickname, avatar) under userProfile; either may be missing.
 */
public class UserInfos {

    private UserBase userBase;
    private UserProfile userProfile;

    public UserBase getUserBase() {
        return userBase;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public static class UserBase {
        private String id;
        private String mobile;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public static class UserProfile {
        private String name;
        private String nickername;
        private String avatarUrl;

        public String getName() {
            return name;
        }

        public String getNickername() {
            return nickername;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
