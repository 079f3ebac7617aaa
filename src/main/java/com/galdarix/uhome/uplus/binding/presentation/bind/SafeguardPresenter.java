/*
 * Drives a two-step safeguard binding flow as one RxJava chain. It fetches a gateway token, then a
 * configurable token for the signed-in user, starts Tuya EZ activation with a string built from
 * that result, looks up the safeguard device and binds it. The constructor registers two steps,
 * and the chain marks each one through stepExecute as it reaches it. Stages hand data forward
 * through the token, configurableToken and tuyaActivator fields, so each field is written before a
 * later stage reads it. Success goes to handleSuccess, and any error goes to handleUnitException,
 * which ends the bind; destroyBind stops the activator if one was created.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySafeguard;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetConfigurableToken;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetGatewayToken;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetSafeguardDevice;
import com.galdarix.uhome.uplus.binding.domain.usecase.StartTuyaEZ;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.tuya.smart.sdk.api.ITuyaActivator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SafeguardPresenter extends StepPresenter {

    /**
     * Token from the configurable-token result, sent again later as the token of the device lookup
     * request.
     */
    private String token;
    /**
     * Region, token and secret joined in that order; it is the only input given to StartTuyaEZ.
     */
    private String configurableToken;
    /**
     * Set once StartTuyaEZ emits; it stays null if the chain fails before that stage, which is why
     * destroyBind checks it.
     */
    private ITuyaActivator tuyaActivator;

    SafeguardPresenter(Context context, BindContract.StepView view) {
        super(context, view);

        // startBind reads these steps back by index 0 and 1, so the add order must stay step 1
        // then step 2.
        BindStepInfo bindStepInfo = new BindStepInfo();
        bindStepInfo.setStepId(1);
        bindStepInfo.setText(bindStepInfo.getStepId() + "." + context.getString(R.string.config_configing));
        bindStepInfo.setBindStage(AnalyticBindStage.SAFEGUARD_CONFIG);
        stepList.add(bindStepInfo);

        BindStepInfo bindStepInfo2 = new BindStepInfo();
        bindStepInfo2.setStepId(2);
        bindStepInfo2.setText(bindStepInfo2.getStepId() + "." + context.getString(R.string.config_connect));
        bindStepInfo2.setBindStage(AnalyticBindStage.SAFEGUARD_BIND);
        stepList.add(bindStepInfo2);

        // Records the configuration type used for analytics on the shared productInfo.
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.SAFETY_TUYA_EZ.getPosition());
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice.Safeguard START");
        // The seed value is ignored; it only starts the chain on the io scheduler.
        Observable.just("").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap(o -> {
                    GetGatewayToken.RequestValue request = new GetGatewayToken.RequestValue();
                    request.setAppKey("YOUR_APP_KEY");
                    request.setAppSecret("YOUR_APP_SECRET");
                    GetGatewayToken unit = new GetGatewayToken();
                    return unit.executeUseCase(request);
                }).
                flatMap(result -> {
                    // Step 1 is marked only after the gateway token call has emitted; that result
                    // is not read here.
                    stepExecute(stepList.get(0).getStepId());
                    GetConfigurableToken.RequestValue request = new GetConfigurableToken.RequestValue();
                    request.setUserId(UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId());
                    GetConfigurableToken unit = new GetConfigurableToken();
                    return unit.executeUseCase(request);
                }).
                filter(result -> {
                    token = result.getToken();
                    configurableToken = result.getRegion() + result.getToken() + result.getSecret();
                    return true;
                }).
                observeOn(AndroidSchedulers.mainThread()).
                flatMap(result -> {
                    StartTuyaEZ startTuyaEZ = new StartTuyaEZ(context);
                    return startTuyaEZ.executeUseCase(configurableToken);
                }).
                filter(result -> {
                    tuyaActivator = result;
                    return true;
                }).
                observeOn(Schedulers.io()).
                flatMap(result -> {
                    GetSafeguardDevice.RequestValue request = new GetSafeguardDevice.RequestValue();
                    request.setToken(token);
                    // The product number is set only when type ids exist, and only the first id is
                    // used.
                    if (productInfo.getTypeIds() != null && !productInfo.getTypeIds().isEmpty()) {
                        request.setProductNo(productInfo.getTypeIds().get(0));
                    }
                    GetSafeguardDevice unit = new GetSafeguardDevice();
                    return unit.executeUseCase(request);
                }).
                flatMap(result -> {
                    // Step 2 is marked just before the looked-up device is passed to
                    // BindBySafeguard.
                    stepExecute(stepList.get(1).getStepId());
                    BindBySafeguard unit = new BindBySafeguard();
                    return unit.executeUseCase(result);
                }).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(this::addDisposable).
                subscribe(result -> handleSuccess(result.getDeviceId(), result.getTypeId(), ""),
                        this::handleUnitException);
    }

    @Override
    public void restartBind() {
        super.restartBind();
        Log.logger().debug("BindingDevice.Safeguard RESTART");
        // A restart only acts on a bind that has already succeeded, by moving to the success page.
        if (bindStatus == BindStatus.SUCCESS) {
            stepView.jumpSuccessPage();
        }
    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        super.handleUnitException(throwable);
        Log.logger().debug("BindingDevice SafeguardPresenter bind stop ,throwable info = " + throwable.toString());
        // Every error ends the bind after the superclass handling; this presenter has no retry
        // path.
        stopBind();
    }

    @Override
    public void destroyBind() {
        super.destroyBind();
        if (tuyaActivator != null) {
            tuyaActivator.stop();
        }
    }

}
