/*
 * Pages search results for a value 10 posts at a time. getData starts from the current time with
 * page flag "I" and loadMoreData continues from lastTime with "U", where lastTime is the
 * createTime of the last post on the latest non-empty page. Each request captures its load-more
 * state, so results go to susLoad or susLoadMore and failures are tagged LOADMORE or REFRESH;
 * favor posts a like and reports the operation type.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunitySearchPresenter implements CommunitySearchContract.Presenter {

    private Context context;
    private CommunitySearchContract.CommunitySearchView communityView;

    private String resultOk = "00000";
    /**
     * Not reset by a new search: if the new search's first page is empty, load-more continues from
     * the previous search's cursor.
     */
    private String lastTime;
    private boolean isLoadMore = false; // 是否加载更多
    public static final int LOAD_NUM = 10;

    @Override
    public void setView(CommunitySearchContract.CommunitySearchView view) {
        // A null view is ignored, keeping whichever view was set before.
        if (view != null) {
            this.communityView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getData(String value) {
        isLoadMore = false;
        // The value is passed on every call, so a load-more given different text pairs that text
        // with this search's cursor.
        loadData(value, getTime(), "I");
    }

    public String getTime() {
        // Six-digit fraction, e.g. 5 ms gives .005000, used here as the first-page cursor.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void loadMoreData(String value) {
        isLoadMore = true;
        loadData(value, lastTime, "U");
    }

    private void loadData(String tag, String time, String pageflag) {
        // Captured at request time so a later call changing isLoadMore cannot reroute this
        // response.
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunitySearchList(LOAD_NUM, tag, time, pageflag,
                new ResultHandler<CommunityResult>() {
                    @Override
                    public void onSuccess(CommunityResult searchResult) {
                        // Count of posts on this page; 0 leaves lastTime unchanged, otherwise the
                        // last post's createTime becomes the cursor.
                        int tag = searchResult.getmData().getCommunities().size();
                        if (tag > 0) {
                            lastTime = searchResult.getmData().getCommunities().get(tag - 1).getCreateTime();
                        }
                        if (!loadMore) {
                            communityView.susLoad(searchResult.getmData().getCommunities(), searchResult.getmData().getRealCount());
                        } else {
                            // The same page list is passed as both of the first two arguments.
                            communityView.susLoadMore(searchResult.getmData().getCommunities(), searchResult.getmData().getCommunities(), searchResult.getmData().getRealCount());
                        }
                    }

                    @Override
                    public void onFailure(HDError error, CommunityResult communityResult) {
                        if (loadMore) {
                            communityView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                        } else {
                            communityView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                        }
                    }
                });
    }

    @Override
    public void favor(String id) {
        // Independent of search paging; failure is tagged FAVER.
        CommunityManager.getInstance(context).postCommunityLike(id, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                communityView.susFavor(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
                communityView.fail(CommentConfig.errorType.FAVER, error.getErrorType(), error.getCode());
            }
        });
    }

    @Override
    public void deleteComment(String id, long groupId) {
        //  删除评论
    }

    @Override
    public void deleteCommunity(long groupId) {
        // 删除说说
    }

}
