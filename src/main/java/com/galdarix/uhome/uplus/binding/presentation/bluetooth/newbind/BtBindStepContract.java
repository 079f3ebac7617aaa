/*
 * Ties the name-and-bind screen to its presenter: the view shows a bind as running, failed or
 * succeeded and can ask to confirm giving up.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface BtBindStepContract {
    interface View extends BaseView<Presenter> {

        void showDeviceBeingBound();

        void showGiveUpBindingAlert();

        void showBindFailed();

        void showBindSuccess();
    }

    interface Presenter extends BasePresenter {

        void giveUpBinding();

        void bindDevice(String editableDeviceName);
    }
}
