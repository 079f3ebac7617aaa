package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * One recommended post of the community home ("recommendPosts"): the service page shows its
 * picture, text and creation time and opens the post by its community id.
 */
public class CommunityRecomendBean implements Serializable {
    private String communityId;
    private String photoUrl;
    private String content;
    private String createTime;

    public String getCommunityId() {
        return communityId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
