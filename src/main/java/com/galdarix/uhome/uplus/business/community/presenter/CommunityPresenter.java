/*
 * Loads community lists for two tabs chosen by titleTag and sends likes, reporting each result to
 * the attached view. Tag 1 requests the hottest list and tag 2 the newest. Both are paged by time
 * through CommunityManager, ten items per request. A first load sends the current time with mode
 * "I", and a load-more sends lastTime with mode "U". lastTime is shared by both tabs: it holds the
 * createTime of the last item from whichever tab last returned a non-empty page, and setLastTime
 * lets callers overwrite it.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityPresenter implements CommunityContract.Presenter {
    private CommunityContract.CommunityView communityView;
    private Context context;
    public static final int LOAD_NUM = 10;
    private boolean isLoadMore = false;

    /**
     * Shared cursor for both tabs. It stays null until a non-empty page arrives.
     */
    private String lastTime;
    /**
     * Starts at 1, so the hottest list is loaded until setTag changes the value.
     */
    private int titleTag = 1;

    @Override
    public void setView(CommunityContract.CommunityView view) {
        // A null view is ignored, and any view set earlier is kept.
        if (view != null)
            this.communityView = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }


    public int getTitleTag() {
        return titleTag;
    }

    @Override
    public void setTag(int titleId) {
        // The new tag takes effect on the next getData or loadMoreData call. Requests already sent
        // keep their own callbacks.
        titleTag = titleId;
    }

    @Override
    public void getData() {
        isLoadMore = false;
        loadData(getTime(), "I");
    }


    /**
     * Milliseconds followed by three zeros give a six-digit fraction: 45 ms prints as ".045000".
     */
    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void loadMoreData() {
        isLoadMore = true;
        // This uses the cursor left by the last non-empty page, whichever tab produced it.
        loadData(lastTime, "U");
    }

    private void loadData(String time, String loadmode) {
        // A tag other than 1 or 2 matches no case, so no request is sent and the view gets no
        // callback.
        switch (getTitleTag()) {
            case 1:
                loadHottestData(time, loadmode);
                break;
            case 2:
                loadNewestList(time, loadmode);
                break;
        }
    }


    private void loadHottestData(String time, final String loadmode) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityHottestList(LOAD_NUM, time, loadmode, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult communityResult) {
                int size = communityResult.getmData().getCommunities().size();
                if (size > 0) {
                    lastTime = communityResult.getmData().getCommunities().get(size - 1).getCreateTime();
                }

                // isLoadMore is taken when the request is sent, so each result follows its own call.
                if (!loadMore) {
                    communityView.susLoad(communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                } else {
                    // The same page list is passed as both of the first two arguments.
                    communityView.susLoadMore(communityResult.getmData().getCommunities(), communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult communityResult) {
                if (loadMore) {
                    // This tab reports a network-error message, while the newest tab reports a
                    // timeout message.
                    communityView.fail(CommentConfig.errorType.LOADMORE, "网络异常");
                } else {
                    communityView.fail(CommentConfig.errorType.REFRESH, "网络异常");
                }
            }
        });
    }

    private void loadNewestList(String time, final String loadmode) {
        // The flag is copied here for the same reason as in loadHottestData: each callback must
        // follow the call that sent its request.
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityNewestList(LOAD_NUM, time, loadmode, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult communityResult) {
                int size = communityResult.getmData().getCommunities().size();
                if (size > 0) {
                    // An empty page leaves lastTime unchanged, so the next load-more repeats the
                    // same cursor.
                    lastTime = communityResult.getmData().getCommunities().get(size - 1).getCreateTime();
                }
                if (!loadMore) {
                    communityView.susLoad(communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                } else {
                    communityView.susLoadMore(communityResult.getmData().getCommunities(), communityResult.getmData().getCommunities(), communityResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult communityResult) {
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
    public void deleteComment(String communityId, long messageId) {

    }

    @Override
    public void deleteCommunity(long groupId) {

    }

    @Override
    public void setLastTime(String time) {
        // Overwrites the cursor that the next loadMoreData call will send, whichever tab is
        // active.
        lastTime = time;
    }
}
