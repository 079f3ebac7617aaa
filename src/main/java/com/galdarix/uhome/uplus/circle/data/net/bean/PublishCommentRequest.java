/*
 * Copies a comment input into the fields of a comment publish request, turning the string comment
 * id into a number.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.uplus.circle.domain.usecase.CommentPayload;

public class PublishCommentRequest {

    private long commentId;
    private String repliedUserId;
    private String repliedUserName;
    private String content;
    private long homeGroupId;

    public PublishCommentRequest(CommentPayload.CommentInput input) {
        String reviewId = input.getCommentId();
        String replyUserId = input.getRepliedUserId();
        String replyUserName = input.getRepliedUserName();

        // A null comment id becomes 0; "12" gives 12, and a non-numeric string throws
        // NumberFormatException.
        this.commentId = reviewId == null ? 0 : Long.valueOf(reviewId);
        this.repliedUserId = replyUserId;
        this.repliedUserName = replyUserName;
        this.content = input.getContent();
        this.homeGroupId = input.getHomeGroupId();
    }
}
