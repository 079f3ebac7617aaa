/*
 * Pairs a presenter and a view for answering a family invitation. The presenter accepts or refuses
 * the invitation and then shares or declines sharing devices. The view reports the current user,
 * loading state, the device-share dialog and failures, and can exit.
 */
package com.galdarix.uhome.uplus.familychat.presentation.join;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.List;

public interface JoinContract {
    interface Presenter extends BasePresenter{

        void agreeJoinFamily(String inviterName, String familyId, String inviteId);

        void refuseJoinFamily(String inviterName, String familyId, String inviteId);

        /**
         * Takes the shares the user chose from the list that showShareDeviceDialog displayed.
         */
        void shareDeviceInFamily(String familyId, List<Share> shareList);

        void refuseShareDeviceInFamily();
    }

    interface View extends BaseView<Presenter>{
        void setCurrentUser(User user);

        void showLoadingIndicator(boolean b);

        void showShareDeviceDialog(List<Share> shareList);

        void showOperationFail();

        void exit();
    }
}
