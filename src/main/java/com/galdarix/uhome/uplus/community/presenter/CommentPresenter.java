/*
 * Loads comments for an id 10 at a time and reports them to the view. getDataComment starts from
 * the current time with page flag "I", and loadMoreCommentData continues from lastTime with flag
 * "U", where lastTime is the create time of the last comment on the latest non-empty page. Each
 * request captures whether it is a load-more, so the response goes to susLoad or susLoadMore and a
 * failure is tagged REFRESH or LOADMORE. setContext and setView must run before loading, since the
 * request uses the context and the callbacks use the view.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommentResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommentContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentPresenter implements CommentContract.Presenter {
    private Context mContext;
    private CommentContract.CommentView mCommentView;
    /**
     * Null until a non-empty page arrives; an empty page leaves it as it is, so the next load-more
     * sends the same cursor again.
     */
    private String lastTime;
    private boolean isLoadMore = false;
    public static final int LOAD_NUM = 10;

    public String getTime() {
        // Seconds precision with no fraction, unlike the six-digit fraction the other presenters
        // send.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void getDataComment(String id) {
        isLoadMore = false;
        loadData(getTime(), id, "I");
    }

    @Override
    public void loadMoreCommentData(String id) {
        isLoadMore = true;
        loadData(lastTime, id, "U");
    }

    private void loadData(String time, String id, String pageflag) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(mContext).getMyCommentList(LOAD_NUM, id, time, pageflag,
                new ResultHandler<CommentResult>() {
                    @Override
                    public void onSuccess(CommentResult uplusResult) {
                        int tag = uplusResult.getData().getComments().size();
                        if (tag > 0) {
                            lastTime = uplusResult.getData().getComments().get(tag - 1).getCreateTime();
                        }
                        if (!loadMore) {
                            mCommentView.susLoad(uplusResult.getData().getComments(), uplusResult.getData().getRealCount());
                        } else {
                            // The same page list is passed as both of the first two arguments.
                            mCommentView.susLoadMore(uplusResult.getData().getComments(), uplusResult.getData().getComments(), uplusResult.getData().getRealCount());
                        }
                    }

                    @Override
                    public void onFailure(HDError error, CommentResult uplusResult) {
                        if (loadMore) {
                            mCommentView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                        } else {
                            mCommentView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                        }
                    }
                }
        );
    }

    @Override
    public void setView(CommentContract.CommentView view) {
        mCommentView = view;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }
}
