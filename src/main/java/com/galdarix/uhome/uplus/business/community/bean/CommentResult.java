/*
 * Result wrapper for a comment response. Calling setData keeps the response and copies its
 * comments into a new list, which getmCommentBeanList returns. Calling setmCommentBeanList
 * afterwards swaps that list without touching the stored data.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.CommentResponseData;

import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class CommentResult extends UplusResult {

    private CommentResponseData data;
    private List<CommentInfoBean> mCommentBeanList;

    public CommentResponseData getData() {
        return data;
    }

    /**
     * Throws NullPointerException if data or its comment list is null. Each call discards the
     * previous list and builds a fresh ArrayList, so later edits to it leave data's own list
     * unchanged.
     */
    public void setData(CommentResponseData data) {
        this.data = data;
        mCommentBeanList = new ArrayList<>();
        mCommentBeanList.addAll(data.getComments());

    }

    public List<CommentInfoBean> getmCommentBeanList() {
        return mCommentBeanList;
    }

    public void setmCommentBeanList(List<CommentInfoBean> mCommentBeanList) {
        this.mCommentBeanList = mCommentBeanList;
    }
}
