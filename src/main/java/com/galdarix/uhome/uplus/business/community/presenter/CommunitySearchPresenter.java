/*
 * Runs a paged keyword search over communities through CommunityManager, sends likes, and reports
 * results to the attached view. getData searches from the current time with mode "I". loadMoreData
 * continues from lastTime with mode "U". Every request asks for ten items. The keyword is passed
 * in on each call and never stored, so a load-more must repeat the keyword of the search it
 * continues. lastTime holds the createTime of the last item from whichever search last returned a
 * non-empty page.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunitySearchPresenter implements CommunitySearchContract.Presenter {
    private CommunitySearchContract.CommunitySearchView communityView;
    private Context context;
    public static final int LOAD_NUM = 10;
    private boolean isLoadMore = false;
    private String resultOk = "00000";
    /**
     * Cursor for load-more. It stays null until some search returns at least one item.
     */
    private String lastTime;

    @Override
    public void setView(CommunitySearchContract.CommunitySearchView view) {
        // A null view is ignored, and any view set earlier is kept.
        if (view != null) {
            this.communityView = view;
        }
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getData(String keyWord) {
        isLoadMore = false;
        // A new search does not clear lastTime itself. The cursor changes only when this search
        // returns at least one item.
        loadData(keyWord, getTime(), "I");
    }

    /**
     * 'S' is milliseconds, followed by three zeros: 45 ms prints as ".045000".
     */
    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);

    }

    @Override
    public void loadMoreData(String keyword) {
        isLoadMore = true;
        // If the latest search returned no items, this continues from the cursor left by an
        // earlier search.
        loadData(keyword, lastTime, "U");
    }

    private void loadData(String queryKey, String time, final String loadmode) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunitySearchList(LOAD_NUM, queryKey, time, loadmode, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult searchResult) {
                // The page size picks the cursor. With 10 results, the createTime of item 9
                // becomes lastTime. With 0 results, lastTime keeps its value.
                int size = searchResult.getmData().getCommunities().size();
                if (size > 0) {
                    lastTime = searchResult.getmData().getCommunities().get(size - 1).getCreateTime();
                }
                // The flag is taken when the request is sent, so each result follows its own
                // getData or loadMoreData call.
                if (!loadMore) {
                    communityView.susLoad(searchResult.getmData().getCommunities(), searchResult.getmData().getRealCount());
                } else {
                    // The same result list is passed as both of the first two arguments.
                    communityView.susLoadMore(searchResult.getmData().getCommunities(), searchResult.getmData().getCommunities(), searchResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult searchResult) {
                // A failure is reported as LOADMORE or REFRESH, matching the flag copied when the
                // request was sent.
                if (loadMore) {
                    communityView.fail(CommentConfig.errorType.LOADMORE, "网络超时");
                } else {
                    communityView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                }
            }
        });
    }

    @Override
    public void favor(String id) {
        // On success the view receives the operType from the response. On failure it receives a
        // FAVER error.
        CommunityManager.getInstance(context).postCommunityLike(id, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                communityView.susFavor(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean data) {
                communityView.fail(CommentConfig.errorType.FAVER, "网络超时");
            }
        });
    }

    @Override
    public void deleteCommunity(long groupId) {

    }


    @Override
    public void deleteComment(String communityId, long messageId) {

    }
}
