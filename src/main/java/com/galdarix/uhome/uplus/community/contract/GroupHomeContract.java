package com.galdarix.uhome.uplus.community.contract;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

/**
 * The group home page: its header shows the group's info, loaded by the presenter.
 */
public interface GroupHomeContract {

    interface View {
        void showGroupInfo(CommunityGroupBean group);

        void showError(RefreshAction.RequestType type, ErrorType errorType, String errorCode);

        void showProgress();
    }

    interface Presenter {
        void attachView(View view);

        void setContext(Context context);

        void loadGroupInfo(String groupId);
    }
}
