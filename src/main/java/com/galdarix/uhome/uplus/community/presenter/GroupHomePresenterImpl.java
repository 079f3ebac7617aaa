/*
 * Loads one group's information for its home page. loadGroupInfo shows progress on the view, then
 * asks CommunityManager for the group and passes the answer or the failure back to the same view.
 * attachView and setContext must be called first, since the request needs the context and both the
 * request and its answer use the view.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.GroupHomeContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

/**
 * Loads a group's info for its home page; a failure is reported as a failed refresh.
 */
public class GroupHomePresenterImpl implements GroupHomeContract.Presenter {

    private GroupHomeContract.View view;
    private Context context;

    @Override
    public void attachView(GroupHomeContract.View view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void loadGroupInfo(String groupId) {
        // Progress is shown before the request is started, so it is already visible when a fast
        // answer arrives.
        view.showProgress();
        CommunityManager.getInstance(context).getCommunityGroupInfo(groupId, new ResultHandler<CommunityGroupBean>() {
            @Override
            public void onSuccess(CommunityGroupBean group) {
                view.showGroupInfo(group);
            }

            @Override
            public void onFailure(HDError error, CommunityGroupBean group) {
                // Failures are reported as REFRESH, since loading the group info is this page's
                // only request.
                view.showError(RefreshAction.RequestType.REFRESH, error.getErrorType(), error.getCode());
            }
        });
    }
}
