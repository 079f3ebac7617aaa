/*
 * Binds a device from a scanned QR code in a single step. The constructor registers that step,
 * sets cfg and stores productInfo in the shared DeviceBindDataCache. startBind marks the step and
 * runs BindByScanCode with the bind code and TIME_OUT. A successful result is held back two
 * seconds before handleSuccess runs. Errors go to handleUnitException, which retries on
 * BIND_16018_ERROR and stops the bind otherwise.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByScanCode;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class ScanCodePresenter extends StepPresenter {

    /**
     * Passed as the timeout of every BindByScanCode request.
     */
    private static final int TIME_OUT = 90;

    ScanCodePresenter(Context context, BindContract.StepView view) {
        super(context, view);

        BindStepInfo bindStepInfo = new BindStepInfo();
        bindStepInfo.setStepId(1);
        bindStepInfo.setText(bindStepInfo.getStepId() + "." + context.getString(R.string.config_connect));
        bindStepInfo.setBindStage(AnalyticBindStage.SCANCODE_BIND);
        stepList.add(bindStepInfo);

        cfg = "3";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.SCAN_CODE.getPosition());
        // Shares the product info with other code through the singleton cache.
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice ScanCode START");
        // The only step is marked on the calling thread before the chain is subscribed.
        stepExecute(stepList.get(0).getStepId());
        Observable.just("").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap(result -> {
                    BindByScanCode.RequestValues requestValues = new BindByScanCode.RequestValues();
                    requestValues.setQrCode(bindingInfo.getBindCode());
                    requestValues.setTimeout(TIME_OUT);
                    BindByScanCode unit = new BindByScanCode();
                    return unit.executeUseCase(requestValues);
                }).
                delay(2, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(this::addDisposable).
                subscribe(result -> handleSuccess(result.getDeviceId(), result.getTypeId(), result.getDeviceName()),
                        this::handleUnitException);
    }

    @Override
    public void retryBind() {
        super.retryBind();
        Log.logger().debug("BindingDevice ScanCode RETRY");
    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        super.handleUnitException(throwable);
        if (throwable instanceof UnitException) {
            // Only BIND_16018_ERROR marks step 1 again and retries; any other UnitException or any
            // other throwable stops the bind.
            if (((UnitException) throwable).getError() == UnitException.Error.BIND_16018_ERROR) {
                stepExecute(stepList.get(0).getStepId());
                retryBind();
            } else {
                stopBind();
            }
        } else {
            stopBind();
        }
    }
}
