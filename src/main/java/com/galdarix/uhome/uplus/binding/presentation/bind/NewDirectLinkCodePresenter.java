/*
 * Binds a device with a bind code over a direct link. The constructor tags the flow with cfg "6"
 * and the NEW_DIRECT_LINK_CODE config type and caches the product info. startBind finds the Wi-Fi
 * discovery entry by the product's Wi-Fi name, runs the use case off the main thread and reports
 * success on the main thread. Failures either retry, show a verification toast and leave the page,
 * or stop the bind.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByNewDirectLinkCode;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewDirectLinkCodePresenter extends ProgressPresenter {

    NewDirectLinkCodePresenter(Context context, BindContract.SearchView view) {
        super(context, view);
        cfg = "6";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType
                .NEW_DIRECT_LINK_CODE.getPosition());
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }



    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice NewDirectLinkCode START");
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(s -> {
                    // The Wi-Fi name from productInfo selects the discovery entry, and the bind
                    // code comes from the inherited bindingInfo.
                    String wifiName = productInfo.getWifiName();
                    SDKDiscoverInfo wifiDiscoverInfo = Discoverer.INSTANCE.getConfigDiscoveryByName(wifiName);
                    String bindCode = bindingInfo.getBindCode();
                    BindByNewDirectLinkCode.RequestValues values = new BindByNewDirectLinkCode.RequestValues(bindCode, wifiDiscoverInfo);
                    BindByNewDirectLinkCode bindByNewDirectLinkCode = new BindByNewDirectLinkCode();
                    return bindByNewDirectLinkCode.executeUseCase(values);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(responseValues -> {
                    handleSuccess(responseValues.getDeviceId(),
                            responseValues.getTypeId(), responseValues.getDeviceName());
                }, this::handleUnitException);
    }

    @Override
    protected void handleUnitException(Throwable e) {
        super.handleUnitException(e);
        if (e instanceof UnitException) {
            UnitException exception = (UnitException) e;
            // Error 16018 retries the whole bind.
            if (exception.getError() == UnitException.Error.BIND_16018_ERROR) {
                retryBind();
            } else if (exception.getError() == UnitException.Error.BIND_13029_ERROR) {
                // The view is cast to SearchView to reach the toast and exit-page calls.
                BindContract.SearchView searchView = (BindContract.SearchView) view;
                searchView.showVerificationFailToast();
                searchView.exitPage();
            } else {
                // Every other failure, and any non-UnitException below, ends the bind through
                // stopBind.
                stopBind();
            }
        } else {
            stopBind();
        }
    }
}
