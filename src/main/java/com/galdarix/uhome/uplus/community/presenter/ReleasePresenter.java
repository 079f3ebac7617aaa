/*
 * Loads the current user's released posts page by page with a time cursor instead of an offset. A
 * refresh sends the current time with flag "I". A load-more sends the createTime of the last post
 * received, with flag "U". The presenter also sends like and delete requests for a single post,
 * showing the view's progress dialog around each one. setView and setContext must run before any
 * request.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.contract.ReleaseContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class ReleasePresenter implements ReleaseContract.Presenter {
    private ReleaseContract.ReleaseView releaseView;
    private boolean isLoadMore = false;
    /**
     * createTime of the last post in the latest non-empty page, used as the load-more cursor; null
     * until such a page arrives.
     */
    private String lastTime;
    private Context context;
    /**
     * Passed as the position to susLoad; nothing here changes it, so it stays 0.
     */
    private int mIndex = 0;

    public static final int LOAD_NUM = 10;


    /**
     * Formats the current moment in the device locale and default time zone as the cursor string
     * for a refresh.
     */
    public String getTime() {
        // Capital S is milliseconds, so SSS followed by three zeros gives six digits: 42 ms
        // formats as "042000".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        return formatter.format(new Date());
    }


    @Override
    public void getData(String userId) {
        isLoadMore = false;
        loadData(getTime(), userId, "I");
    }

    @Override
    public void loadMoreData(String userId) {
        isLoadMore = true;

        // If no non-empty page has arrived yet, lastTime is still null here.
        loadData(lastTime, userId, "U");
    }

    private void loadData(String limitTime, String userId, String flag) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getMyReleaseList(LOAD_NUM, userId, limitTime, flag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult response) {
                int size = response.getmData().getCommunities().size();
                // An empty page leaves the cursor unchanged, so the next load-more sends the same
                // time again.
                if (size > 0) {
                    // List items are cast to CommunitiesBean; the last item's createTime becomes
                    // the next cursor.
                    lastTime = ((CommunitiesBean) response.getmData().getCommunities().get(size - 1)).getCreateTime();
                }
                if (!loadMore) {
                    releaseView.susLoad(response.getmData().getCommunities(), mIndex);
                } else {
                    // Load-more passes the same list twice, plus the server's realCount.
                    releaseView.susLoadMore(response.getmData().getCommunities(), response.getmData().getCommunities(), response.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult response) {
                if (loadMore) {
                    releaseView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                } else {
                    releaseView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                }
            }
        });
    }

    @Override
    public void favor(String communityId) {
        // The dialog is shown before the request and dismissed in both callbacks, so success and
        // failure both close it.
        releaseView.showProssessDialog();
        CommunityManager.getInstance(context).postCommunityLike(communityId, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                releaseView.dissProssessDialog();
                // The operation type returned by the server is passed on, so the view learns the
                // outcome of the like request.
                releaseView.susFavor(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
                releaseView.dissProssessDialog();
                releaseView.fail(CommentConfig.errorType.FAVER, error.getErrorType(), error.getCode());
            }
        });
    }

    @Override
    public void deleteComment(String cId,long groupId) {
    }

    @Override
    public void deleteCommunity(String cId) {
        releaseView.showProssessDialog();
        CommunityManager.getInstance(context).isDeleteCommunity(cId, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult response) {
                releaseView.dissProssessDialog();
                releaseView.susDeleteCommunity();
            }

            @Override
            public void onFailure(HDError error, UplusResult response) {
                releaseView.dissProssessDialog();
                // Delete failures use the DELETE kind, separate from the list failure kinds.
                releaseView.fail(CommentConfig.errorType.DELETE, error.getErrorType(), error.getCode());
            }
        });
    }


    @Override
    public void setView(ReleaseContract.ReleaseView view) {
        if (null != view) {
            releaseView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
