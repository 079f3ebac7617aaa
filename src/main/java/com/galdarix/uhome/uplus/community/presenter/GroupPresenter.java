/*
 * Runs a groups screen with two lists. The first is the user's own groups, fetched in one request
 * with no load-more path. The second is a "may like" recommendation list, paged LOAD_NUM at a
 * time. The recommendation offset runs in a cycle: each full page advances it, and a short page
 * resets it to zero so the next request starts from the beginning again. The load-more flag is
 * copied per request to choose between the first-load and load-more view callbacks and the failure
 * kind.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupResult;
import com.galdarix.uhome.uplus.community.contract.GroupContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

public class GroupPresenter implements GroupContract.Presenter {

    /**
     * Recommendation page size; a page shorter than this counts as the end of the list.
     */
    public static final int LOAD_NUM = 5;
    private GroupContract.GroupView groupView;
    private Context context;
    private boolean isLoadMore = false;
    /**
     * Offset sent for the user's own groups; set to zero on each getDataGroup call.
     */
    private int index = 0;
    /**
     * Recommendation offset only. Refresh calls do not zero it, so a refresh asks from wherever
     * paging last stopped.
     */
    private int currentIndex = 0;


    @Override
    public void getDataGroup(String userId) {
        isLoadMore = false;
        index = 0;
        loadData(userId, index);
    }

    @Override
    public void loadRecommendGroupData(boolean isFromRecommend) {
        isLoadMore = false;
        loadRecommendData();
    }

    @Override
    public void loadRecommendGroupMoreData() {
        isLoadMore = true;
        loadRecommendData();
    }

    private void loadRecommendData() {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getGroupMayLikeList(LOAD_NUM, currentIndex, new ResultHandler<GroupResult>() {
            @Override
            public void onSuccess(GroupResult response) {
                int size = response.getGroupList().size();
                // With LOAD_NUM 5, pages of 5 and 5 move the offset 0→5→10; a page of 3 then sets
                // it to 0, so the next load-more starts over.
                if (size < LOAD_NUM) {
                    currentIndex = 0;
                } else {
                    currentIndex += size;
                }
                if (!loadMore) {
                    // The updated offset goes to the view, so after the last page the view sees 0.
                    groupView.susLoadRecommend(response.getGroupList(), currentIndex);
                } else {
                    groupView.susLoadRecommendMore(response.getGroupList(), currentIndex);
                }
            }

            @Override
            public void onFailure(HDError error, GroupResult response) {
                if (loadMore) {
                    groupView.fail(CommentConfig.errorType.LOADMORE, error.getErrorType(), error.getCode());
                } else {
                    groupView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
                }
            }
        });
    }

    /**
     * The parameter shadows the recommendation field, so this request never moves the
     * recommendation offset.
     */
    private void loadData(String userId, int currentIndex) {
        CommunityManager.getInstance(context).getMyGroupList(userId, currentIndex, new ResultHandler<GroupResult>() {
            @Override
            public void onSuccess(GroupResult groupResult) {
                groupView.susLoad(groupResult.getGroupList(), 0);
            }

            @Override
            public void onFailure(HDError error, GroupResult groupResult) {
                groupView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
            }
        });
    }


    @Override
    public void setView(GroupContract.GroupView view) {
        // A null view is ignored, and the earlier view stays in place.
        if (null != view) {
            groupView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
