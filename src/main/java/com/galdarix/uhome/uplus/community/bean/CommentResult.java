/*
 * Response wrapper for comments that keeps the parsed data and a separate copy of its comment
 * list.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentResult extends UplusResult {

    private CommentResponseData data;

    public List<CommentInfoBean> getmCommentBeanList() {
        return mCommentBeanList;
    }

    public void setmCommentBeanList(List<CommentInfoBean> mCommentBeanList) {
        this.mCommentBeanList = mCommentBeanList;
    }

    private List<CommentInfoBean> mCommentBeanList;

    public CommentResponseData getData() {
        return data;
    }

    public void setData(CommentResponseData data) {
        this.data = data;
        // Requires data and its comment list to be non-null; copying means later edits to the
        // response list are not seen here.
        mCommentBeanList = new ArrayList<>();
        mCommentBeanList.addAll(this.data.getComments());
    }

}
