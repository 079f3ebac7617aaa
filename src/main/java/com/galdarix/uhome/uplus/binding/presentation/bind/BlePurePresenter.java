/*
 * Drives a Bluetooth-only bind that reports progress rather than separate steps. On construction
 * it records the BLE_PURE config type in the shared product cache. On start it looks up the
 * discovered device by the product's wifi name and runs BindByBluetoothPure off the main thread.
 * Success hands the device id, type id and name to handleSuccess; errors retry only on
 * BIND_16018_ERROR and stop the bind otherwise.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothPure;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlePurePresenter extends ProgressPresenter {

    BlePurePresenter(Context context, BindContract.SearchView searchView) {
        super(context, searchView);

        cfg = "5";

        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BLE_PURE.getPosition());
        // Writes the product info back to the cache so that later readers of DeviceBindDataCache
        // see the config type just set.
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    @Override
    public void startBind() {
        super.startBind();

        ((BindContract.SearchView) view).showHintText(context.getString(R.string.dev_scan_config_tips));

        Log.logger().debug("BindingDevice.BLEPure START");

        // The product's wifi name is the key used to find the discovered device.
        String sn = productInfo.getWifiName();

        // Runs the lookup and the use case on the io scheduler and delivers the result on the main
        // thread, where the callbacks touch the view. The subscription is passed to addDisposable
        // so the presenter can dispose it with its other work.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(data -> {
                    SDKDiscoverInfo sdkDiscoverInfo = Discoverer.INSTANCE.getConfigDiscoveryByName(sn);
                    BindByBluetoothPure useCase = new BindByBluetoothPure();
                    return useCase.executeUseCase(sdkDiscoverInfo);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(
                        responseValue -> handleSuccess(responseValue.getDeviceId(), responseValue.getTypeId(), responseValue.getDeviceName()),
                        this::handleUnitException
                );

    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        // The base handling runs first, then the error code decides between a retry and a stop.
        super.handleUnitException(throwable);
        if (throwable instanceof UnitException) {
            UnitException exception = ((UnitException) throwable);
            if (exception.getError() == UnitException.Error.BIND_16018_ERROR) {
                // Only BIND_16018_ERROR leads to a retry; every other UnitException and every
                // other throwable ends in stopBind.
                retryBind();
            } else {
                stopBind();
            }
        } else {
            stopBind();
        }
    }

}
