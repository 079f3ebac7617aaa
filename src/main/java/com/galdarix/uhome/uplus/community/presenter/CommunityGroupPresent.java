/*
 * Fetches a community group's info for an id through CommunityManager and hands the result
 * straight to the view, or reports a REFRESH failure with the error's type and code. setContext
 * and setView must run first, since the request uses the context and both callbacks use the view.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommunityGroupContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityGroupPresent implements CommunityGroupContract.Presenter {

    private Context context;
    private CommunityGroupContract.CommunityGroupView communityGroupView;
    public static final int LOAD_NUM = 10;

    /**
     * Builds a fresh formatter on each call and formats the current local time in the default
     * locale.
     */
    public String getTime() {
        // "S" counts milliseconds, followed by three zeros: 45 ms prints as 045000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void getGroupData(String id) {
        // No paging state is kept, so each call is an independent full fetch of the group info.
        CommunityManager.getInstance(context).getCommunityGroupInfo(id, new ResultHandler<CommunityGroupBean>() {
            @Override
            public void onSuccess(CommunityGroupBean uplusResult) {
                communityGroupView.groupView(uplusResult);
            }

            @Override
            public void onFailure(HDError error, CommunityGroupBean uplusResult) {
                // Every failure is reported as REFRESH, since this request never continues a page.
                communityGroupView.fail(CommentConfig.errorType.REFRESH, error.getErrorType(), error.getCode());
            }

        });
    }

    @Override
    public void getData(String id) {

    }

    @Override
    public void loadMoreData(String id) {

    }

    @Override
    public void favor(String id) {

    }

    @Override
    public void setView(CommunityGroupContract.CommunityGroupView view) {
        this.communityGroupView = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
