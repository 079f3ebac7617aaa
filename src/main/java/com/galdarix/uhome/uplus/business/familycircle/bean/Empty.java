package com.galdarix.uhome.uplus.business.familycircle.bean;

/**
 * 功能:家庭圈接口无列表数据的应答 (the data of a reply that carries no list: delete, comment, like).
 * A like reply names the operation done (operType), a comment reply the new comment's id; both stay
 * null for a delete.
 */
public class Empty {

    private String operType;
    private String commentId;

    public String getOperType() {
        return operType;
    }

    public String getCommentId() {
        return commentId;
    }
}
