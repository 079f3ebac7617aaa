package com.galdarix.uhome.uplus.circle.domain.usecase;

/**
 * The two shapes of a comment on its way to the family-circle server and back: what is sent
 * (CommentInput) and what the server answers (CommentResult).
 */
public class CommentPayload {

    /**
     * A comment to publish on the post homeGroupId; commentId, repliedUserId and repliedUserName
     * name the comment it answers, or are null.
     */
    public static class CommentInput {
        private String commentId;
        private String repliedUserId;
        private String repliedUserName;
        private String content;
        private long homeGroupId;

        public CommentInput(String content, String commentId, long homeGroupId, String repliedUserId, String repliedUserName) {
            this.content = content;
            this.commentId = commentId;
            this.homeGroupId = homeGroupId;
            this.repliedUserId = repliedUserId;
            this.repliedUserName = repliedUserName;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getRepliedUserId() {
            return repliedUserId;
        }

        public String getRepliedUserName() {
            return repliedUserName;
        }

        public String getContent() {
            return content;
        }

        public long getHomeGroupId() {
            return homeGroupId;
        }
    }

    /**
     * The published comment's id and time: the server fills the fields of PublishComment.Response,
     * which the repository hands on as the use case's answer.
     */
    public static class CommentResult extends PublishComment.Response {
    }
}
