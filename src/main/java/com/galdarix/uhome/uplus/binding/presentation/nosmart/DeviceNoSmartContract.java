/*
 * MVP contract for the no-smart-device binding screen: View holds display, dialog and error
 * callbacks the presenter drives, and Presenter holds the user actions the view forwards.
 */
package com.galdarix.uhome.uplus.binding.presentation.nosmart;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.List;

public interface DeviceNoSmartContract {
    interface View extends BaseView<Presenter> {
        void setDeviceImage(String downloadUrl);

        void setDeviceName(String deviceName);

        void setDevicePosition(String position);

        void showDevicePositionCheck(List<String> positionList);

        void showPositionAdd();

        void showRetryInfo();

        void showLoadingIndicator(boolean isShow);

        void showNetworkUnconnectedError();

        void showDevicePositionRepeatError();

        void showNoneDeviceNameError();

        void showDeviceHasBindedError();

        void jumpPreviousPage();

    }

    interface Presenter extends BasePresenter {
        void openDevicePositionCheck();

        /**
         * Takes a row index from the displayed position list, not the position text.
         */
        void checkPosition(int position);

        void openPositionAdd();

        void addNewPosition(String position);

        void bindDevice(String deviceName, String location);

        void goBack();

    }
}
