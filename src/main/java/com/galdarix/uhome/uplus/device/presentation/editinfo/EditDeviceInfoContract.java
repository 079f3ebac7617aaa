/*
 * Pairs the view and the presenter of the device info editing screen. The presenter receives user
 * actions such as saving the name and location, choosing or changing a model, and checking a
 * barcode, and it answers only through the view's show and refresh methods. Each side extends the
 * shared base types, and the view is typed on this Presenter.
 */
package com.galdarix.uhome.uplus.device.presentation.editinfo;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

import java.util.List;

public interface EditDeviceInfoContract {

    /**
     * Every method here is void and takes only strings, lists or flags, so the view is handed
     * display values and never device objects.
     */
    interface View extends BaseView<Presenter> {

        void showLoadingIndicator(boolean active);

        void resetDeviceModel(String deviceModel);

        void showEditable(boolean isEditable);

        void showDeviceInfo(String name, String model, String mac, String bssid);

        void showLocationCustomAdd();

        void showLocationChooseInfo(List<String> allLocations);

        void showSaveDeviceNameAndLocationError();

        void showDeviceNameOrLocationRepeatError();

        void showNameAndPosition(String name, String location);

        void showNetworkUnconectedError();

        void showDeviceBindAndOnlineError(String errorMessage);

        void refreshDeviceModelList(List<String> models);

        void showAliDeviceToast();

        void setDeviceLocation(String location);

        void showErrorBarcodeTips(String barcode);

        void backToDeviceDetailActivity(String deviceId, String iotId,
                                        String superId);

        void showImageHint();
    }

    /**
     * Every method is void, so each result reaches the screen through View callbacks and never as
     * a return value.
     */
    interface Presenter extends BasePresenter {

        void setDeviceDefaultLocation();

        void addCustomLocation();

        void saveCustomLocation(String oldLocation);

        void saveDeviceNameAndLocation(String name, String location, String oldDevNameKey);

        void chooseDeviceModel(int id);

        void changeDeviceModel(String selectedModel);

        void isValidBarcode(String barCode, String age, String type, String location);

        void checkImageHint();

    }

}
