/*
 * Pairs the callbacks the join screens implement with the presenter actions they call. Invitations
 * are answered by family id, invite code and nickname. Join applications are answered by
 * application id and a yes or no flag.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.join;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.foundation.entity.User;

/**
 * 添加成员
 */
public interface JoinContract {
    interface View extends BaseView<Presenter> {
        void setCurrentUser(User user);

        void showLoadingIndicator(boolean isLoading);

        void showOperationFail(String errorCode,String errorMsg);

        void exit();
    }
    interface Presenter extends BasePresenter {
        void agreeJoinFamily(String familyId, String code, String name);

        void refuseJoinFamily(String familyId, String code, String name);

        void agreeJoinFamily(String applicationId, Boolean isAgree);
    }
}
