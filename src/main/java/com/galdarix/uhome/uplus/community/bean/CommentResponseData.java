package com.galdarix.uhome.uplus.community.bean;

import java.util.List;

/**
 * The data part of the "my comments" answer: {"comments": [...], "realCount": n}.
 */
public class CommentResponseData {

    private List<CommentInfoBean> comments;
    private int realCount;

    public List<CommentInfoBean> getComments() {
        return comments;
    }

    public int getRealCount() {
        return realCount;
    }
}
