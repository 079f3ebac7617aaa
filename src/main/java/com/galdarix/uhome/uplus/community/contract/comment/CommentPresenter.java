package com.galdarix.uhome.uplus.community.contract.comment;

import android.content.Context;

/**
 * Loads a user's comments page by page for a {@link MyCommentListView}.
 */
public interface CommentPresenter {

    void attachView(MyCommentListView view);

    void setContext(Context context);

    void refresh(String userId);

    void loadMore(String userId);
}
