/*
 * Defines the view–presenter pair for the post detail screen. The presenter loads a post, deletes
 * it, likes and unlikes it, and adds or removes comments. It answers each finished action by
 * calling the matching view method, while the view also shows progress, network and failure tips.
 */
package com.galdarix.uhome.uplus.circle.presentation.detail;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

interface PostDetailContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示潮圈帖子详情。
         *
         * @param post 要展示的帖子。
         */
        void showPost(Post post);

        void showPreviousPage();

        void showPostDetails(Link link, Post post);

        void disposePost(Post post);

        void showLikePost(Like like, Post post);

        void showDislikePost(Like like, Post post);

        void showComment(Comment comment, Post post);

        void disposeComment(Comment comment, Post post);

        /**
         * 显示正在叠加进度的提示。
         *
         * @param active 是否开始，如果值是false就是结束。
         */
        void showLoadingIndicator(boolean active);

        void showNetUnconnected();

        void showFailTip();
    }

    interface Presenter extends BasePresenter {

        void openPreviousPage();

        /**
         * The presenter treats Long.MIN_VALUE as an invalid id and shows the fail tip without
         * making a request.
         */
        void loadPost(long id);

        void openPostDetails(Link link, Post post);

        void removePost(Post post);

        void likePost(Post post);

        void dislikePost(Post post);

        /**
         * comment is the comment being replied to, or null for a top-level comment on the post.
         */
        void addComment(String msg, Comment comment, Post post);

        void removeComment(Comment comment, Post post);
    }
}
