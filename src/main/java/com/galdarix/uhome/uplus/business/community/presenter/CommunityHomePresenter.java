/*
 * Loads a paged list of communities for one id through CommunityManager, sends likes, and reports
 * each outcome to the attached view. getData starts from the current time with mode "I".
 * loadMoreData continues from lastTime with mode "U". Each request asks for ten items. isLoadMore
 * is set before each request and copied into its callback, where it chooses between susLoad and
 * susLoadMore and picks the failure type.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityHomeContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityHomePresenter implements CommunityHomeContract.Presenter {
    private CommunityHomeContract.CommunityHomeView communityHomeView;
    private Context context;
    public static final int LOAD_NUM = 10;
    private boolean isLoadMore = false;
    private String resultOk = "00000";
    /**
     * Cursor for load-more: the createTime of the last item in the latest non-empty page. It is
     * null until such a page arrives.
     */
    private String lastTime;

    /**
     * Milliseconds followed by three zeros give a six-digit fraction: 45 ms gives ".045000".
     */
    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void getData(String id) {
        isLoadMore = false;
        loadData(id, getTime(), "I");
    }

    @Override
    public void loadMoreData(String id) {
        isLoadMore = true;
        // Until a non-empty page has arrived, lastTime is null, and that null value is what this
        // request sends.
        loadData(id, lastTime, "U");
    }

    @Override
    public void favor(String id) {
        // On success the view receives the operType from the response. On failure it receives a
        // FAVER error.
        CommunityManager.getInstance(context).postCommunityLike(id, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                communityHomeView.susFavor(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean data) {
                communityHomeView.fail(CommentConfig.errorType.FAVER, "网络超时");
            }
        });
    }

    @Override
    public void deleteCommunity(long groupId) {

    }

    @Override
    public void deleteComment(String groupId, long messageId) {

    }


    private void loadData(String id, String time, final String loadmode) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityGroupListInfo(id, LOAD_NUM, time, loadmode, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult communityResult) {
                // The page size picks the cursor. With 10 items, the createTime of item 9 becomes
                // lastTime. With 0 items, lastTime keeps its earlier value.
                int size = communityResult.getmData().getCommunities().size();
                if (size > 0) {
                    lastTime = communityResult.getmData().getCommunities().get(size - 1).getCreateTime();
                }

                // The flag is taken when the request is sent, so each result follows its own
                // call.
                if (!loadMore) {
                    communityHomeView.susLoad(communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                } else {
                    // The same page list is passed as both of the first two arguments.
                    communityHomeView.susLoadMore(communityResult.getmData().getCommunities(), communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult communityResult) {
                // A failure is reported as LOADMORE or REFRESH, matching the flag that was copied
                // when the request was sent.
                if (loadMore) {
                    communityHomeView.fail(CommentConfig.errorType.LOADMORE, "网络超时");
                } else {
                    communityHomeView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                }
            }
        });
    }


    @Override
    public void setView(CommunityHomeContract.CommunityHomeView view) {
        this.communityHomeView = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
