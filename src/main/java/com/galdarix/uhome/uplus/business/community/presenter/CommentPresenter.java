/*
 * Loads the comment list for a uid page by page through CommunityManager and hands each page to
 * the attached view. A first load uses the current time as its cursor with mode "I". Each
 * load-more uses lastTime with mode "U". Every request asks for ten items. setView and setContext
 * must be called before loading, because the context is read when a request is built and the view
 * is read when it is answered.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.CommentResult;
import com.galdarix.uhome.uplus.business.community.contract.CommentContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentPresenter implements CommentContract.Presenter {
    private CommentContract.CommentView mCommentView;
    private Context mContext;
    /**
     * Page size sent with every comment list request.
     */
    public static final int LOAD_NUM = 10;
    private boolean isLoadMore = false;

    /**
     * Cursor for load-more: the createTime of the last comment in the latest non-empty page. It
     * stays null until such a page arrives.
     */
    private String lastTime;

    public String getTime() {
        // Formats to whole seconds with no fractional part, in the device's default locale, unlike
        // the six-digit fraction used by the community presenters.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }


    @Override
    public void getDataComment(String uid) {
        isLoadMore = false;
        loadData(getTime(), uid, "I");
    }

    @Override
    public void loadMoreCommentData(String uid) {
        isLoadMore = true;
        loadData(lastTime, uid, "U");
    }

    private void loadData(String createTime, String uid, final String loadmode) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(mContext).getMyCommentList(LOAD_NUM, uid, createTime, loadmode, new ResultHandler<CommentResult>() {
            @Override
            public void onSuccess(CommentResult commentResult) {
                int size = commentResult.getData().getComments().size();
                // An empty page leaves lastTime unchanged, so the next load-more asks again with
                // the same cursor.
                if (size > 0) {
                    lastTime = commentResult.getData().getComments().get(size - 1).getCreateTime();
                }

                // isLoadMore is captured when the request is sent, so a later call does not
                // change which view callback runs.
                if (!loadMore) {
                    mCommentView.susLoad(commentResult.getData().getComments(), commentResult.getData().getRealCount());

                } else {
                    // The same page list is passed as both of the first two arguments.
                    mCommentView.susLoadMore(commentResult.getData().getComments(), commentResult.getData().getComments(), commentResult.getData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommentResult commentResult) {
                // A failure is reported as LOADMORE or REFRESH, matching the kind of call that
                // sent the request.
                if (loadMore) {
                    mCommentView.fail(CommentConfig.errorType.LOADMORE, "网络超时");
                } else {
                    mCommentView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                }
            }
        });
    }

    @Override
    public void setView(CommentContract.CommentView view) {
        this.mCommentView = view;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }
}
