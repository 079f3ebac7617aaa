/*
 * Fetches one group's info through CommunityManager and passes the returned bean straight to the
 * attached view. Any failed request reaches the view as a REFRESH error with a timeout message.
 * setView and setContext must be called first, because the context is read when the request is
 * built and the view is read when it is answered.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityGroupContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityGroupPresent implements CommunityGroupContract.Presenter {

    private CommunityGroupContract.CommunityGroupView communityGroupView;
    private Context context;
    public static final int LOAD_NUM = 10;
    private boolean isLoadMore = false;

    private String lastTime;

    /**
     * 'S' counts milliseconds, followed by three zeros: 45 ms prints as ".045000".
     */
    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void getGroupData(String groupId) {
        // Each call sends a new request, and nothing is cached between calls.
        CommunityManager.getInstance(context).getCommunityGroupInfo(groupId, new ResultHandler<CommunityGroupBean>() {
            @Override
            public void onSuccess(CommunityGroupBean uplusResult) {
                communityGroupView.groupView(uplusResult);
            }

            @Override
            public void onFailure(HDError error, CommunityGroupBean uplusResult) {
                // Every failure is reported as REFRESH, whatever the error, because this request
                // has no load-more form.
                communityGroupView.fail(CommentConfig.errorType.REFRESH, "网络超时");
            }
        });
    }

    @Override
    public void getData(String groupId) {

    }

    @Override
    public void loadMoreData(String groupId) {

    }

    @Override
    public void setView(CommunityGroupContract.CommunityGroupView view) {
        this.communityGroupView = view;
    }

    @Override
    public void setContext(Context context) {
        // This is read when getGroupData builds its request, so it must be set before that call.
        this.context = context;
    }


    @Override
    public void favor(String id) {

    }
}
