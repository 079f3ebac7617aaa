/*
 * Defines the MVP pair for unbinding: the view shows progress, outcomes and cancel hiding, and the
 * presenter starts an unbind by id or cancels a pending one.
 */
package com.galdarix.uhome.uplus.binding.presentation.unbind;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

public class UnbindDeviceContract {
    interface View extends BaseView<Presenter> {

        void showUnbindingUI();

        void showUnbindSuccess();

        void showUnbindError();

        void hideCancelOperation();

        void showNullDeviceInfoError();

        void setDeviceInfo(DeviceInfo info);
    }

    interface Presenter extends BasePresenter {
        void unbind(String id);

        void cancelUnbind();
    }
}
