/*
 * Loads the device type list through the use case and drives the view around it. The loading
 * indicator is shown first and hidden on both success and error. On success the list is handed to
 * the view; on error a failure message is shown. cancel() and selectDeviceType() only forward to
 * the view's navigation methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.type;

import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceTypeList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceTypeInfoPresenter implements DeviceTypeInfoContract.Presenter {

    private DeviceTypeInfoContract.View classInfoView;

    private GetDeviceTypeList mDeviceTypeList;

    DeviceTypeInfoPresenter(DeviceTypeInfoContract.View classInfoView, GetDeviceTypeList getDeviceTypeList) {
        this.classInfoView = classInfoView;
        mDeviceTypeList = getDeviceTypeList;
        // The view's onCreateView calls start() on the presenter set here, so this must run before
        // that view is created.
        classInfoView.setPresenter(this);
    }

    @Override
    public void start() {
        getDeviceTypeFromServer();
    }

    @Override
    public void cancel() {
        classInfoView.showDeviceScanPage();
    }

    @Override
    public void selectDeviceType(String className) {
        classInfoView.showDeviceBrandPage(className);
    }

    private void getDeviceTypeFromServer() {

        classInfoView.showLoadingIndicator(true);

        // The request runs on an IO thread, and both callbacks run on the main thread because they
        // touch UI.
        mDeviceTypeList.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    (response) -> {
                        classInfoView.showLoadingIndicator(false);
                        // The response is cast to a raw List. The view copies its entries into the
                        // adapter's list.
                        classInfoView.showDeviceTypeList((List) response);
                    },
                    (error) -> {
                        classInfoView.showLoadingIndicator(false);
                        classInfoView.showOperationFailError();
                    });

    }

}
