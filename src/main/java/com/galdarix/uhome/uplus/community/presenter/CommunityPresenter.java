/*
 * Pages the community feed 10 posts at a time in two modes chosen by titleTag: hottest (1, the
 * default) and newest (2). Each mode has its own cursor, lastHotTime taken from hotCreateTime and
 * lastTime from createTime, so switching modes does not disturb the other's place. getData starts
 * from the current time with page flag "I", and loadMoreData picks the cursor for the current mode
 * and sends "U". getStickyData separately fetches the pinned hottest list for susStickyLoad, and
 * favor posts a like; each paging request captures its load-more state so results and failure
 * types reach the matching view methods.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityPresenter implements CommunityContract.Presenter {

    private Context context;
    private CommunityContract.CommunityView communityView;
    private String lastTime;
    /**
     * Hottest-mode cursor; like lastTime it is null until a non-empty page arrives, and an empty
     * page leaves it unchanged.
     */
    private String lastHotTime;
    private boolean isLoadMore = false; // 是否加载更多
    public static final int LOAD_NUM = 10;
    /**
     * 1 is hottest, 2 newest; any other value makes getData and loadMoreData send no request.
     */
    private int titleTag = 1;

    @Override
    public void setView(CommunityContract.CommunityView view) {
        // A null view is ignored, keeping whichever view was set before.
        if (view != null) {
            this.communityView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public int getTitleTag() {
        return titleTag;
    }

    @Override
    public void setTag(int tag) {
        titleTag = tag;
    }

    @Override
    public void getData() {
        // Cleared before loading so the loader captures a first-page request.
        isLoadMore = false;
        loadData(getTime(), "I");
    }

    @Override
    public void getStickyData(String tag) {
        // Independent of titleTag and the cursors; a failure is tagged REFRESH.
        CommunityManager.getInstance(context).getHottestStickyList(tag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult uplusResult) {
                communityView.susStickyLoad(uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
            }

            @Override
            public void onFailure(HDError error, CommunityResult uplusResult) {
                communityView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
            }
        });
    }

    public String getTime() {
        // Milliseconds plus three literal zeros, e.g. 12 ms gives .012000, used here as the start
        // cursor for a first page.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void loadMoreData() {
        isLoadMore = true;
        // Chooses the cursor by mode before loadData reads titleTag again to choose the endpoint,
        // e.g. tag 2 sends lastTime to the newest list.
        switch (getTitleTag()) {
            case 1:
                loadData(lastHotTime, "U");
                break;
            case 2:
                loadData(lastTime, "U");
                break;
            default:
                break;
        }
    }

    private void loadData(String time, String pageflag) {
        // Dispatch on the current tag; values other than 1 and 2 fall to the default and nothing
        // is sent.
        switch (getTitleTag()) {
            case 1:
                loadHottestData(time, pageflag);
                break;
            case 2:
                loadNewestList(time, pageflag);
                break;
            default:
                break;
        }
    }

    private void loadHottestData(String time, String pageflag) {
        // Captured at request time so a later call changing isLoadMore cannot reroute this
        // response.
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityHottestList(LOAD_NUM, time, pageflag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult uplusResult) {
                int tag = uplusResult.getmData().getCommunities().size();
                if (tag > 0) {
                    // The hottest list pages by hotCreateTime, not createTime; index tag - 1 is
                    // the last item, e.g. index 9 of 10.
                    lastHotTime = uplusResult.getmData().getCommunities().get(tag - 1).getHotCreateTime();
                }
                if (!loadMore) {
                    communityView.susLoad(uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                } else {
                    // The same page list is passed as both of the first two arguments.
                    communityView.susLoadMore(uplusResult.getmData().getCommunities(), uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult uplusResult) {
                if (loadMore) {
                    communityView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                } else {
                    communityView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                }
            }
        });
    }

    private void loadNewestList(String time, String pageflag) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityNewestList(LOAD_NUM, time, pageflag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult uplusResult) {
                int tag = uplusResult.getmData().getCommunities().size();
                if (tag > 0) {
                    // Only the newest list's cursor changes here, so lastHotTime keeps the hottest
                    // list's place.
                    lastTime = uplusResult.getmData().getCommunities().get(tag - 1).getCreateTime();
                }
                if (!loadMore) {
                    communityView.susLoad(uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                } else {
                    communityView.susLoadMore(uplusResult.getmData().getCommunities(), uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult uplusResult) {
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
        // Success hands the returned operType to the view; failure is tagged FAVER.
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
