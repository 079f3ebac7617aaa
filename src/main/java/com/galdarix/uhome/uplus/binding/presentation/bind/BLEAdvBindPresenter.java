/*
 * Binds a device over BLE advertising. The constructor marks the product info with this config
 * type and publishes it to the shared bind cache. startBind shows the scan hint, waits two seconds
 * on an io thread, then looks up the discovered device by the product's Wi-Fi name and runs
 * BindByBLEAdv on it. The result comes back on the main thread to handleSuccess. Errors go to
 * handleUnitException, which also stops the bind. The subscription is added through addDisposable
 * so it can be disposed with the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBLEAdv;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * description: 低功耗蓝牙广播配网
 */

public class BLEAdvBindPresenter extends ProgressPresenter {
    BLEAdvBindPresenter(Context context, BindContract.SearchView progressView) {
        super(context, progressView);
        // cfg and the GIO detail type are set before productInfo is handed to the cache.
        cfg = "6";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BLE_ADV.getPosition());
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    @Override
    public void startBind() {
        super.startBind();
        ((BindContract.SearchView) view).showHintText(context.getString(R.string.dev_scan_config_tips));
        Log.logger().debug("BindingDevice.BLEAdv START");
        // Read once before the chain, so the lookup uses the Wi-Fi name in effect when binding
        // started.
        String wifiName = productInfo.getWifiName();
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .flatMap(o -> {
                    SDKDiscoverInfo sdkDiscoverInfo = Discoverer.INSTANCE.getConfigDiscoveryByName(wifiName);
                    return new BindByBLEAdv().executeUseCase(sdkDiscoverInfo);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(value ->
                                handleSuccess(value.getDeviceId(), value.getTypeId(), value.getDeviceName())
                        , this::handleUnitException
                );

    }

    @Override
    protected void handleUnitException(Throwable t) {
        super.handleUnitException(t);
        // Runs after the base error handling so that any failure also ends the bind process.
        stopBind();
    }
}
