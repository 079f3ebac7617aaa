/*
 * Defines the contract for the post search screen. The presenter takes user actions such as a
 * keyword search, paging, liking, commenting and deleting. The view answers through callbacks that
 * show results, loading and failure states, with a matching callback for each action that changes
 * a post.
 */
package com.galdarix.uhome.uplus.circle.presentation.search;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import java.util.List;

public class SearchPostContract {

  interface View extends BaseView<Presenter> {

    void showPreviousPage();

    void showLoadingIndicator(boolean show);

    void showEmptyResult(boolean show);

    /**
     * Receives the first page of a search, while showMorePosts receives later pages; hasMore is
     * true when the page was full.
     */
    void showPostList(List<Post> postList, boolean hasMore);

    void showMorePosts(List<Post> postList, boolean hasMore);

    void showPostDetails(Link link, Post post);

    void disposePost(Post post);

    void showLikePost(Like like, Post post);

    void showDislikePost(Like dislikeUserId, Post post);

    void showComment(Comment comment, Post post);

    void disposeComment(Comment comment, Post post);

    void showNetUnconnected();

    void showFailTip();
  }

  interface Presenter extends BasePresenter {

    void openPreviousPage();

    void searchPost(String keyword);

    void loadMorePosts();

    void openPostDetails(Link link, Post post);

    void removePost(Post post);

    void likePost(Post post);

    void dislikePost(Post post);

    /**
     * The Comment argument is the comment being replied to, or null for a comment on the post
     * itself.
     */
    void addComment(String content, Comment replay, Post post);

    void removeComment(Comment comment, Post post);
  }
}
