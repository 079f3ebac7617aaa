/*
 * Pages through a group's posts 10 at a time, from either the full list (titleTag 3, the default)
 * or the essence list (titleTag 4), chosen when each load starts. getData starts from the current
 * time with page flag "I" and loadMoreData continues from lastTime with "U"; both loaders update
 * the one lastTime, so after setTag a load-more continues from the other list's cursor until
 * getData runs. Each request captures its load-more state, so results go to susLoad or susLoadMore
 * and failures are tagged LOADMORE or REFRESH. favor posts a like and reports the returned
 * operation type.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommunityHomeContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityHomePresenter implements CommunityHomeContract.Presenter {

    private Context context;
    private CommunityHomeContract.CommunityHomeView communityHomeView;
    /**
     * Create time of the last post on the latest non-empty page; null before one arrives, and
     * unchanged by an empty page.
     */
    private String lastTime;
    /**
     * Set by getData and loadMoreData just before loading; the loaders copy it when the request
     * starts.
     */
    private boolean isLoadMore = false;// 是否加载更多
    public static final int LOAD_NUM = 10;

    /**
     * Start cursor for a first page, formatted fresh from the current local time on each getData.
     */
    public String getTime() {
        // Milliseconds followed by three zeros give six digits, e.g. 7 ms prints as 007000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    //默认显示全部
    private int titleTag = 3;

    public int getTitleTag() {
        return titleTag;
    }

    @Override
    public void setTag(int tag) {
        titleTag = tag;
    }

    @Override
    public void getData(String id) {
        isLoadMore = false;
        loadData(id, getTime(), "I");
    }

    @Override
    public void loadMoreData(String id) {
        isLoadMore = true;
        loadData(id, lastTime, "U");
    }

    @Override
    public void favor(String id) {
        // Independent of paging state; success passes the server's operType to the view and
        // failure is tagged FAVER.
        CommunityManager.getInstance(context).postCommunityLike(id, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                communityHomeView.susFavor(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
                communityHomeView.fail(CommentConfig.errorType.FAVER, error.getErrorType(), error.getCode());
            }
        });
    }

    @Override
    public void deleteComment(String id, long groupId) {
        //  删除评论
    }

    @Override
    public void deleteCommunity(long id) {
        // 删除说说
    }

    private void loadData(String groupID, String time, String pageFlag) {
        // Read at call time, so a tag set after a request starts changes only later loads.
        switch (getTitleTag()) {
            case 3:
                loadALLData(groupID, time, pageFlag);
                break;
            case 4:
                loadEssenceData(groupID, time, pageFlag);
                break;
            default:
                break;
        }
    }

    private void loadEssenceData(String groupID, String time, String pageFlag) {
        // Copied to a final local so the callback routes by the mode of this request, even if
        // another call flips isLoadMore before the response arrives.
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getCommunityEssenceListInfo(
                groupID, LOAD_NUM, time, pageFlag, new ResultHandler<CommunityResult>() {
                    @Override
                    public void onSuccess(CommunityResult uplusResult) {
                        // Page size; with 10 posts, index 9 supplies the next cursor, and with 0
                        // the cursor is left alone.
                        int tag = uplusResult.getmData().getCommunities().size();
                        if (tag > 0) {
                            lastTime = uplusResult.getmData().getCommunities().get(tag - 1).getCreateTime();
                        }
                        if (!loadMore) {
                            communityHomeView.susLoad(uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                        } else {
                            // The same page list is passed as both of the first two arguments.
                            communityHomeView.susLoadMore(uplusResult.getmData().getCommunities(), uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                        }
                    }

                    @Override
                    public void onFailure(HDError error, CommunityResult uplusResult) {
                        if (loadMore) {
                            communityHomeView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                        } else {
                            communityHomeView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                        }
                    }
                }
        );
    }

    private void loadALLData(String groupID, String time, String pageFlag) {
        final boolean loadMore = isLoadMore;
        // Same flow as the essence loader, but against the group's full post list.
        CommunityManager.getInstance(context).getCommunityGroupListInfo(groupID, LOAD_NUM, time, pageFlag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult uplusResult) {
                int tag = uplusResult.getmData().getCommunities().size();
                if (tag > 0) {
                    lastTime = uplusResult.getmData().getCommunities().get(tag - 1).getCreateTime();
                }
                if (!loadMore) {
                    communityHomeView.susLoad(uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                } else {
                    communityHomeView.susLoadMore(uplusResult.getmData().getCommunities(), uplusResult.getmData().getCommunities(), uplusResult.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult uplusResult) {
                if (loadMore) {
                    communityHomeView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                } else {
                    communityHomeView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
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
