package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * One comment the current user wrote, as the "my comments" list shows it.
 */
public class CommentInfoBean implements Serializable {

    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    /** The time the comment was written: the cursor of the next page of "my comments". */
    public String getCreateTime() {
        return createTime;
    }
}
