/*
 * Loads the brand list for one device class and turns view actions into navigation. Construction
 * registers the presenter with its view. start triggers a single fetch on the I/O scheduler, whose
 * result or error is handled on the main thread, and the loading indicator is hidden in either
 * case. Each outcome is also reported to the logger together with the current account's id.
 */
package com.galdarix.uhome.uplus.binding.presentation.brand;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceBrandList;
import com.galdarix.uhome.uplus.binding.util.logger.LoggerUtil;
import com.galdarix.uhome.uplus.binding.util.logger.net.ErrorUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *
 * Listens to user actions from the UI ({@link DeviceBrandInfoFragment}), retrieves the data and updates
 * the UI as required.
 */
public class DeviceBrandInfoPresenter implements DeviceBrandInfoContract.Presenter {

    private DeviceBrandInfoContract.View brandInfoView;

    private GetDeviceBrandList mDeviceBrandList;

    /**
     * Fixed for the screen's life; used as the fetch argument, the log tag and the model page's
     * device code.
     */
    private String className;

    private Context context;

    DeviceBrandInfoPresenter(
            DeviceBrandInfoContract.View view, Context context,
            String className, GetDeviceBrandList mGetDeviceBrandList) {

        this.brandInfoView = view;
        this.context = context;
        this.className = className;
        this.mDeviceBrandList = mGetDeviceBrandList;
        brandInfoView.setPresenter(this);
    }

    @Override
    public void start() {
        getBrandFromServer();
    }

    @Override
    public void cancel() {
        brandInfoView.showDeviceTypePage();
    }

    @Override
    public void selectDeviceBrand(String brandCode) {
        brandInfoView.showDeviceModelPage(className,brandCode);
    }

    private void getBrandFromServer(){

        brandInfoView.showLoadingIndicator(true);

        mDeviceBrandList.executeUseCase(className).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceBindItemList -> {

                    brandInfoView.showLoadingIndicator(false);
                    List<DeviceTypeBrandItem> deviceTypeBeaList = (List<DeviceTypeBrandItem>)deviceBindItemList;

                    // Removes only the first item whose name equals the fixed name. The break
                    // right after remove is needed, because continuing a for-each over a list it
                    // just changed would, for a standard list, throw
                    // ConcurrentModificationException.
                    for (DeviceTypeBrandItem prodBrandsBean : deviceTypeBeaList) {
                        if (prodBrandsBean.getDeviceName().equals("爱奥乐")) {
                            deviceTypeBeaList.remove(prodBrandsBean);
                            break;
                        }
                    }

                    brandInfoView.showDeviceBrandList(deviceTypeBeaList);

                    // Success is logged with the code "00000" and the source "SERVER".
                    LoggerUtil.upLoadLogger(context, className, "00000","https://appliance-cloud.example:7503/emuplus/product/v3.0/getProdBrand","SERVER",((Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst()).getId());

                }, throwable -> {

                    brandInfoView.showLoadingIndicator(false);

                    brandInfoView.showOperationFailError();

                    // Failure is logged under this method's name, with a code parsed from the
                    // throwable and the source "APP".
                    LoggerUtil.upLoadLogger(context, className, ErrorUtil.parseErrorToCode(throwable),"getBrandFromServer","APP",((Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst()).getId());

                });

    }

}
