/*
 * Use case that deletes one comment of a post by handing the post id and comment id to the data
 * source.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;

import io.reactivex.Observable;

public class DeleteCommentBy extends RxUseCase<DeleteCommentBy.Request, Void> {

    private FamilyCircleDataSource familyCircleDataSource;

    public DeleteCommentBy(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Request requestValues) {
        // The primitive postId is boxed to the Long the data source expects, so it is never null
        // here, unlike commentId.
        return familyCircleDataSource.deleteCommentBy(requestValues.getPostId(), requestValues.getCommentId());
    }

    /**
     * Both ids are fixed at construction and only read through the getters.
     */
    public static class Request implements RxUseCase.RequestValues {
        private long postId;
        private String commentId;

        public Request(long postId, String commentId) {
            this.postId = postId;
            this.commentId = commentId;
        }

        public long getPostId() {
            return postId;
        }

        public String getCommentId() {
            return commentId;
        }
    }
}
