/*
 * Use case that publishes a comment by passing the request unchanged to the data source, which
 * answers with the new comment's id and creation time.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;

import io.reactivex.Observable;

/**
 * 发布评论
 */
public class PublishComment extends RxUseCase<PublishComment.Request, PublishComment.Response> {
    private FamilyCircleDataSource familyCircleDataSource;

    public PublishComment(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<Response> buildUseCaseObservable(Request requestValue) {
        return familyCircleDataSource.publishComment(requestValue);
    }

    /**
     * Comment text plus its target. The post id is a primitive and always holds a value, while
     * targetCommentId, repliedUserId and repliedUserName are Strings that nothing here checks for
     * null.
     */
    public static class Request implements RxUseCase.RequestValues {
        private String content;
        private String targetCommentId;
        private long targetPostId;
        private String repliedUserId;
        private String repliedUserName;

        /**
         * The argument order is content, target comment id, post id, then the replied user's id
         * and name. Both leading ids and both replied-user values are Strings, so swapping two of
         * them still compiles.
         */
        public Request(String content, String targetCommentId, long targePostId, String repliedUserId, String repliedUserName) {
            this.content = content;
            this.targetCommentId = targetCommentId;
            this.targetPostId = targePostId;
            this.repliedUserId = repliedUserId;
            this.repliedUserName = repliedUserName;
        }

        public String getContent() {
            return content;
        }

        public String getTargetCommentId() {
            return targetCommentId;
        }

        public long getTargetPostId() {
            return targetPostId;
        }

        public String getRepliedUserId() {
            return repliedUserId;
        }

        public String getRepliedUserName() {
            return repliedUserName;
        }
    }

    /**
     * Declares no constructor or setters, so both getters return null unless the fields are filled
     * by some means outside these methods.
     */
    public static class Response implements RxUseCase.ResponseValue {
        private String commentId;
        private String createTime;

        public String getCommentId() {
            return commentId;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
