/*
 * Loads the groups of a uid through CommunityManager, paged by an integer index instead of a
 * timestamp. It passes each list to the attached view with a count of 0. getDataGroup resets index
 * to 0 and sends the request. The callback reads isLoadMore when the response arrives, not when
 * the request is sent, so the flag's current value at that moment chooses between susLoad and
 * susLoadMore and picks the failure type.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.GroupResult;
import com.galdarix.uhome.uplus.business.community.contract.GroupContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

public class GroupPresenter implements GroupContract.Presenter {
    private GroupContract.GroupView groupView;
    private Context mContext;
    private boolean isLoadMore = false;


    /**
     * Page index sent with the request. getDataGroup resets it to 0.
     */
    private int index = 0;

    @Override
    public void getDataGroup(String uid) {
        isLoadMore = false;
        index = 0;
        loadData(uid, index);
    }

    @Override
    public void loadMoreGroupData() {
        // This changes how any response still pending is handled, because callbacks read the field
        // directly.
        isLoadMore = true;
    }

    private void loadData(String uid, int index) {
        CommunityManager.getInstance(mContext).getMyGroupList(uid, index, new ResultHandler<GroupResult>() {
            @Override
            public void onSuccess(GroupResult uplusResult) {
                if (!isLoadMore) {
                    // The count argument is not taken from the response. The value 0 is always
                    // passed.
                    groupView.susLoad(uplusResult.getmGroupsData().getGroups(), 0);
                } else {
                    groupView.susLoadMore(uplusResult.getmGroupsData().getGroups(), uplusResult.getmGroupsData().getGroups(), 0);
                }
            }

            @Override
            public void onFailure(HDError error, GroupResult uplusResult) {
                if (isLoadMore) {
                    groupView.fail(CommentConfig.errorType.LOADMORE, "网络超时");
                } else {
                    groupView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                }
            }
        });
    }

    @Override
    public void setView(GroupContract.GroupView view) {
        // A null view is ignored, and any view set earlier is kept.
        if (view != null) {
            this.groupView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }
}
