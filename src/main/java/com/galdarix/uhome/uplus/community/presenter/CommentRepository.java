/*
 * Adapts the community's comment pager to the personal page's comment-list contract. attachView
 * installs a callback on the pager that renames each answer into the list view's own callbacks.
 * refresh and loadMore only forward the user id to the pager, so attachView and setContext should
 * come first for the answers to reach a view. The fully qualified name tells the same-named pager
 * class in this package apart from the implemented interface.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommentContract;
import com.galdarix.uhome.uplus.community.contract.comment.MyCommentListView;
import com.galdarix.uhome.uplus.community.contract.comment.CommentPresenter;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.List;

/**
 * The "my comments" loader of the personal page: the community's comment presenter does the paging
 * against the server; its answers reach the list page as loaded pages or as a failed refresh or
 * load-more.
 */
public class CommentRepository implements CommentPresenter {

    /**
     * One pager per repository; it keeps the paging position between refresh and loadMore, so the
     * same instance must serve both calls for one user.
     */
    private final com.galdarix.uhome.uplus.community.presenter.CommentPresenter pager =
            new com.galdarix.uhome.uplus.community.presenter.CommentPresenter();

    @Override
    public void attachView(final MyCommentListView view) {
        // The view is captured by the anonymous callback, so calling attachView again replaces the
        // pager's callback with one bound to the new view.
        pager.setView(new CommentContract.CommentView() {
            @Override
            public void susLoad(List<CommentInfoBean> comments, int count) {
                view.onCommentsLoaded(comments, count);
            }

            @Override
            public void susLoadMore(List<CommentInfoBean> old, List<CommentInfoBean> loaded, int count) {
                view.onMoreCommentsLoaded(old, loaded, count);
            }

            // Only the LOADMORE error type becomes a failed load-more; every other type, including
            // any added later, is reported as REFRESH.
            @Override
            public void fail(CommentConfig.errorType type, ErrorType api, String hint) {
                view.onError(type == CommentConfig.errorType.LOADMORE
                        ? RefreshAction.RequestType.LOADMORE : RefreshAction.RequestType.REFRESH, api, hint);
            }
        });
    }

    @Override
    public void setContext(Context context) {
        pager.setContext(context);
    }

    @Override
    public void refresh(String userId) {
        pager.getDataComment(userId);
    }

    @Override
    public void loadMore(String userId) {
        pager.loadMoreCommentData(userId);
    }
}
