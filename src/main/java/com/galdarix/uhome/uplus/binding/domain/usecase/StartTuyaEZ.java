/*
 * On subscription, reads the SSID and password from the cached binding info, builds an activator
 * in TY_EZ mode with the given token and a timeout of 90, and starts it. It then emits the running
 * activator and completes. The caller must keep that activator so that it can later be passed to
 * StopTuyaEZ to stop it.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import io.reactivex.Observable;

public class StartTuyaEZ extends RxUseCase<String, ITuyaActivator> {

    /**
     * Passed to the activator builder on each subscription.
     */
    private Context context;

    public StartTuyaEZ(Context context) {
        this.context = context;
    }

    @Override
    protected Observable<ITuyaActivator> buildUseCaseObservable(String requestValues) {
        return Observable.create(emitter -> {
            // An exception thrown inside Observable.create, such as a null binding info, is
            // delivered to the subscriber as onError.
            BindingInfo bindingInfo =  DeviceBindDataCache.getInstance().getBindingInfo();
            Log.logger().debug("BindingDevice.StartTuyaEZ parameter={},{}", bindingInfo.getSsid(), requestValues);
            ActivatorBuilder multiModeActivatorBean = new ActivatorBuilder()
                    .setSsid(bindingInfo.getSsid())
                    .setContext(context)
                    .setPassword(bindingInfo.getPassword())
                    .setActivatorModel(ActivatorModelEnum.TY_EZ)
                    .setTimeOut(90)
                    .setToken(requestValues);
            ITuyaActivator mITuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(multiModeActivatorBean);
            // The activator is started before it is emitted, so the subscriber always gets an
            // activator that is already running.
            mITuyaActivator.start();
            emitter.onNext(mITuyaActivator);
            emitter.onComplete();
        });
    }
}
