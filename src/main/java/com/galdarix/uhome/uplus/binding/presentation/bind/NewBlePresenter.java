/*
 * Drives binding of a device over Bluetooth LE and reports each stage to a step view. The
 * constructor builds three steps (connect, configure, bind) and caches the product info with the
 * BLE config type. startBind checks the device's BLE signal level. If the RSSI strategy is on and
 * the level is below GOOD, it shows a signal dialog and starts a 20-second countdown. It also
 * listens for discovery updates, and whichever comes first, a good level or the timeout, calls
 * dismissSignalLevelDialogAndConfig. Otherwise config runs at once: it executes the Bluetooth use
 * case off the main thread and moves the steps as progress events arrive. handleUnitException
 * decides between retry, a password dialog, or stopping.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;
import android.os.CountDownTimer;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetooth;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.bind.Binding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NewBlePresenter extends NewStepPresenter implements OnDiscoverListener {

    /**
     * Result codes sent to gioTraceSignalLevelDialogResult: "0" when a discovery update brings the
     * level up to standard, "1" when the 20-second countdown runs out.
     */
    public static final String GIO_SIGNAL_LEVEL_DIALOG_RESULT_STANDARDS = "0";
    public static final String GIO_SIGNAL_LEVEL_DIALOG_RESULT_TIMEOUT = "1";
    public static final String GIO_SIGNAL_LEVEL_DIALOG_RESULT_EXIT = "2";

    /**
     * Signal levels run from 0 to 5. checkSignalLevel accepts only 4 (GOOD) and 5 (EXCELLENT), so
     * for example level 3 still triggers the signal dialog.
     */
    public static final int BLE_SIGNAL_LEVEL_NONE = 0;
    // Poor
    public static final int BLE_SIGNAL_LEVEL_POOR = 1;
    // Fair
    public static final int BLE_SIGNAL_LEVEL_FAIR = 2;
    // Average
    public static final int BLE_SIGNAL_LEVEL_AVERAGE = 3;
    // Good
    public static final int BLE_SIGNAL_LEVEL_GOOD = 4;
    // Excellent
    public static final int BLE_SIGNAL_LEVEL_EXCELLENT = 5;


    /**
     * Timer for the signal-level dialog only, separate from the view's own countdown. It is null
     * whenever no dialog countdown is running, because stopCountdown cancels it and clears the
     * field.
     */
    private CountDownTimer countDownTimer;

    /**
     * This is the remaining seconds of the signal dialog countdown. It is reset when each countdown
     * starts and decremented on each tick.
     */
    private int countDownSeconds = 20;

    /**
     * Discovery entry of the device being bound. It supplies the configurable device for the
     * initial signal level and the Bluetooth use case, and its id filters discovery callbacks.
     */
    private final SDKDiscoverInfo sdkDiscoverInfo;


    /**
     * stepList, cfg and productInfo come from the superclass. The three steps get ids 1 to 3 in
     * list order, so stepList.get(n) below means step n+1.
     */
    NewBlePresenter(Context context, BindContract.NewStepView stepView, SDKDiscoverInfo sdkDiscoverInfo) {
        super(context, stepView);
        this.sdkDiscoverInfo = sdkDiscoverInfo;

        // bind steps
        BindStepInfo stepInfo1 = new BindStepInfo();
        stepInfo1.setStepId(1);
        stepInfo1.setText(context.getString(R.string.config_step_1));
        stepInfo1.setTips(context.getString(R.string.config_step_tips_1));
        stepInfo1.setBindStage(AnalyticBindStage.BLE_CONNECT_DEV);
        stepList.add(stepInfo1);

        BindStepInfo stepInfo2 = new BindStepInfo();
        stepInfo2.setStepId(2);
        stepInfo2.setText(context.getString(R.string.config_step_ble_2));
        stepInfo2.setTips(context.getString(R.string.config_step_tips_2));
        stepInfo2.setBindStage(AnalyticBindStage.BLE_CONFIG);
        stepList.add(stepInfo2);

        BindStepInfo stepInfo3 = new BindStepInfo();
        stepInfo3.setStepId(3);
        stepInfo3.setText(context.getString(R.string.config_step_3));
        stepInfo3.setTips(context.getString(R.string.config_step_tips_3));
        stepInfo3.setBindStage(AnalyticBindStage.BLE_BIND);
        stepList.add(stepInfo3);

        // The BLE flow is tagged with cfg "4", the same value config passes to gioConnectResult.
        cfg = "4";
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.BLE.getPosition());

        // Writes the product info, now carrying the BLE config type, into the shared singleton
        // cache.
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }



    @Override
    public SDKDiscoverInfo getSDKDiscoverInfo() {
        Log.logger().debug("BindingDevice BLE getSDKDiscoverInfo = " + sdkDiscoverInfo);
        return this.sdkDiscoverInfo;
    }


    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice BLE START");
        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_tips));
        // A 45-second countdown on the view for the connect step; unrelated to the 20-second
        // signal-dialog timer started below.
        stepView.startCountdown(45);

        stepExecute(stepList.get(0).getStepId());
        handleStepAnimation(1, 2);

        // The level comes from the discovery snapshot taken before binding; later changes arrive
        // through onDiscoverChanged.
        int signalLevel = sdkDiscoverInfo.getConfigurableDevice().getBLESignalLevel();
        Log.logger().debug("BindingDevice BLE bleSignalLevel = {},"
                + " getIsUseBLERSSIStrategy = {}", signalLevel,
                Binding.getSingleInstance().getIsUseBLERSSIStrategy());
        // weak signal: show the signal dialog and wait for a better level or the countdown
        if (Binding.getSingleInstance().getIsUseBLERSSIStrategy()
                && !checkSignalLevel(signalLevel)) {
            gioTraceSignalLevelDialog();
            stepView.showSignalLevelDialog(signalLevel);
            startCountdown();
            // Registering for discovery updates lets a stronger reading end the wait before the
            // countdown finishes.
            addDiscoverListener();
        } else {
            config();
        }

    }

    /**
     * Runs the Bluetooth bind, reached either straight from startBind or after the signal dialog
     * is dismissed.
     */
    private void config() {
        Log.logger().debug("BindingDevice BLE config");
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(s -> {
                    // Reported on the io thread just before the use case starts.
                    gioConnectResult("4");
                    BindByBluetooth bindByBluetooth = new BindByBluetooth();
                    return bindByBluetooth.executeUseCase(sdkDiscoverInfo.getConfigurableDevice());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(responseValues -> {
                    switch (responseValues.getProcess()) {
                        case SEND_INFO:
                            stepView.stopCountdown();
                            stepView.setProgress(100);
                            stepView.startCountdown(90);
                            stepExecute(stepList.get(1).getStepId());
                            handleStepAnimation(2, 1);
                            onSwitchRouter();
                            break;
                        case BIND:
                            bindStatus = BindStatus.BIND;
                            stepExecute(stepList.get(2).getStepId());
                            handleStepAnimation(3, 1);
                            onSendSucceed();
                            break;
                        default:
                            break;
                    }
                    return responseValues.getProcess() == BindByBluetooth.Process.SUCCESS;
                })
                .doOnSubscribe(this::addDisposable)
                .subscribe(responseValues -> {
                    // Reached only for the SUCCESS event, so progress is forced to 100 and the
                    // countdown stopped before the success is recorded.
                    stepView.setProgress(100);
                    stepView.stopCountdown();
                    handleSuccess(responseValues.getDeviceId(), responseValues.getTypeId(),
                            responseValues.getDeviceName());
                    onBindSucceed();
                }, this::handleUnitException);
    }

    @Override
    public void retryBind() {
        super.retryBind();
        Log.logger().debug("BindingDevice BLE RETRY");
    }

    @Override
    protected void handleUnitException(Throwable e) {
        super.handleUnitException(e);
        if (e instanceof UnitException) {
            UnitException exception = (UnitException) e;
            gioConfigResultForStep1(exception.getRetCode());
            // For error 16018 the UI is advanced to step 3 before retryBind is called.
            if (exception.getError() == UnitException.Error.BIND_16018_ERROR) {
                stepExecute(stepList.get(2).getStepId());
                handleStepAnimation(3, 1);
                retryBind();
            } else if (exception.getError() == UnitException.Error.BIND_WIFI_PSW_ERROR) {
                // This status is what lets restartBind run startBind again.
                bindStatus = BindStatus.BIND_FAILURE_PASSWORD_ERROR;
                BindingInfo bindingInfo = DeviceBindDataCache
                        .getInstance().getBindingInfo();
                // Reads the SSID from the cached BindingInfo to show in the password dialog.
                stepView.showPasswordErrorDialog(bindingInfo.getSsid());
            } else {
                stepView.stopCountdown();
                stopBind();
            }
        } else {
            gioConfigResultForStep1("novalue");
            stepView.stopCountdown();
            stopBind();
        }
    }

    @Override
    public void restartBind() {
        // Only restarts when the last failure was a wrong Wi-Fi password: the status goes back to
        // IDLE and the whole flow, including the signal check, runs again.
        super.restartBind();
        if (bindStatus == BindStatus.BIND_FAILURE_PASSWORD_ERROR) {
            bindStatus = BindStatus.IDLE;
            startBind();
        }
    }

    /**
     * Looks up the latest discovery entry by id. If the entry or its SDK info is missing, it
     * returns 0 (NONE), which fails checkSignalLevel and keeps the dialog waiting.
     */
    private int getSignalLevel(String discoverId) {
        DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoById(discoverId);
        if (discoverInfo != null && discoverInfo.getSdkDiscoverInfo() != null) {
            return discoverInfo.getSdkDiscoverInfo()
                    .getConfigurableDevice().getBLESignalLevel();
        }
        return 0;
    }


    @Override
    public void onDiscoverChanged(DiscoverType discoverType, String discoveryId) {
        Log.logger().debug("BindingDevice NewBlePresenter onDiscoverChanged discoverType= " + discoverType.toString() + "--discoveryId=" + discoveryId);
        if (Binding.getSingleInstance().getIsUseBLERSSIStrategy()
                && this.sdkDiscoverInfo.getId().equals(discoveryId)) {
            handleBleSingleLevel(getSignalLevel(discoveryId));
        }
    }

    @Override
    public String getListenerKey() {
        // The key is the class name, so every instance of this presenter uses the same key.
        return NewBlePresenter.class.getName();
    }

    private void addDiscoverListener() {
        Log.logger().debug("BindingDevice NewBlePresenter startDiscover");
        Discoverer.INSTANCE.addOnDiscoverListener(this);
    }

    private void removeDiscoverListener() {
        Log.logger().debug("BindingDevice NewBlePresenter stopDiscover");
        Discoverer.INSTANCE.removeOnDiscoverListener(this);
    }

    /**
     * One-second pause so the user can see the improved level before the dialog closes.
     */
    private static final long DISMISS_DIALOG_DELAY_TIME = 1000;

    private void handleBleSingleLevel(int signalLevel) {
        Log.logger().debug("BindingDevice NewBlePresenter handleBleSingleLevel signalLevel = {}", signalLevel);
        // When the level is good enough, dismissal is scheduled first. The view is still updated
        // with the new level during the delay.
        if (checkSignalLevel(signalLevel)) {
            gioTraceSignalLevelDialogResult(GIO_SIGNAL_LEVEL_DIALOG_RESULT_STANDARDS);
            dismissSignalLevelDialogAndConfig(DISMISS_DIALOG_DELAY_TIME);
        }
        stepView.updateSignalLevel(signalLevel);
    }

    private void startCountdown() {

        // Reset here because onTick decrements the field on every run.
        countDownSeconds = 20;
        countDownTimer = new CountDownTimer(1000 * countDownSeconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownSeconds--;
                // The field is decremented before display, so countDownSeconds + 1 shows the value
                // before the tick; for example, going from 20 to 19 displays 20.
                stepView.updateSignalLevelCountdown(String.format(context.getString(R.string.dialog_signal_level_countdown), "" + (countDownSeconds + 1)));
            }

            @Override
            public void onFinish() {
                Log.logger().debug("BindingDevice NewBlePresenter ble level countdown finish");
                gioTraceSignalLevelDialogResult(GIO_SIGNAL_LEVEL_DIALOG_RESULT_TIMEOUT);
                // On timeout the dialog closes with no delay and binding proceeds despite the weak
                // signal.
                dismissSignalLevelDialogAndConfig(0);

            }
        };
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismissSignalLevelDialogAndConfig(long delayTime) {
        Log.logger().debug("BindingDevice NewBlePresenter dismissSignalLevelDialogAndConfig "
                + "delayTime = {}", delayTime);
        removeDiscoverListener();
        stopCountdown();
        Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(tick -> {
                    stepView.dismissSignalLevelDialog();
                    config();
                });
    }

    private boolean checkSignalLevel(int bleSignalLevel) {
        return bleSignalLevel >= BLE_SIGNAL_LEVEL_GOOD;
    }

}
