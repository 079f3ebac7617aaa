package com.galdarix.uhome.uplus.community.contract.comment;

import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.List;

/**
 * A page listing a user's comments: the first page, each further page, and failures.
 */
public interface MyCommentListView {

    void onCommentsLoaded(List<CommentInfoBean> result, int count);

    void onMoreCommentsLoaded(List<CommentInfoBean> totalList, List<CommentInfoBean> loadMoreList, int count);

    void onError(RefreshAction.RequestType type, ErrorType errorType, String errorCode);
}
