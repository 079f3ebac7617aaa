package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * One comment the current user wrote, as the "my comments" list shows it.
 */
public class CommentInfoBean implements Serializable {

    private String content;
    private String createTime;
    private CommunitiesBean community;

    public String getContent() {
        return content;
    }

    /** The time the comment was written: the cursor of the next page of "my comments". */
    public String getCreateTime() {
        return createTime;
    }

    /** The post the comment belongs to; an empty content means the post was deleted. */
    public CommunitiesBean getCommunity() {
        return community;
    }
}
