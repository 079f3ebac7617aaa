/*
 * Defines the data operations that the family circle use cases delegate to, each returned as an
 * RxJava Observable.
 */
package com.galdarix.uhome.uplus.circle.domain;

import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.domain.model.PostItem;
import com.galdarix.uhome.uplus.circle.domain.usecase.GetPostList;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;
import com.galdarix.uhome.uplus.circle.domain.usecase.SearchPostByKeyWord;

import io.reactivex.Observable;

import java.util.List;

public interface FamilyCircleDataSource {
    Observable<GetPostList.Response> getPostList(GetPostList.RequestValues requestValues);

    Observable<SearchPostByKeyWord.Response> searchPostBy(SearchPostByKeyWord.Request requestValues);

    Observable<Post> getPostDetail(long id);

    Observable<PublishComment.Response> publishComment(PublishComment.Request requestValues);

    /**
     * This Void is java.lang.Void, which has no instance, and RxJava 2 rejects null items. So
     * these four streams can only complete or fail, and callers learn of success from completion.
     */
    Observable<Void> publishLikeTo(Long postId);

    Observable<Void> publishPost(String content, int postType, List<PostItem> attachments);

    Observable<Void> deletePostBy(Long postId);

    Observable<Void> deleteCommentBy(Long postId, String commentId);
}
