/*
 * Runs SmartLink Wi-Fi configuration and binding as two steps with a countdown. startBind and
 * restartBind start config only while the phone is on the SSID from bindingInfo, and show an
 * interruption dialog otherwise. config sets bindStatus, and the Wi-Fi callbacks read it to decide
 * when a network change interrupts the process. The chain advances the steps as BindBySmartLink
 * reports progress, and errors are sorted by code into a listener hand-off, a retry, a password
 * dialog or a stop. Alongside this, scan filters and isTrace make sure the scan-AP trace opened in
 * startBind gets exactly one response.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.BindBySmartLink;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.wifi.APScanner;
import com.galdarix.uhome.uplus.binding.domain.wifi.MatchType;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartLinkPresenter extends NewStepPresenter {

    /**
     * Countdown length passed to startCountdown each time config begins.
     */
    private static final int SMART_LINK_COUNT_DOWN = 90;
    /**
     * Set only by the three-argument constructor; when it is null, the no-ACK error falls through
     * to the other error branches.
     */
    private OnBindFailureListener onBindFailureListener;
    /**
     * Opened in startBind and answered once by traceScanAPResponse.
     */
    private TraceNode scanAPNode;
    /**
     * True while a config chain is running; it stops restartBind from starting a second chain and
     * is cleared on success or error.
     */
    private boolean isConfig;
    /**
     * Set after the first scan-AP response is traced, so later scan callbacks and completions
     * trace nothing.
     */
    private boolean isTrace;

    /**
     * Unlike the listener constructor, this one also records the analytics config type and caches
     * productInfo; the listener stays null.
     */
    SmartLinkPresenter(Context context, BindContract.NewStepView view) {
        this(context, view, null);
        productInfo.setBindTypeDetailForGio(ProductInfo.ConfigType.SMARTLINK.getPosition());
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    SmartLinkPresenter(Context context, BindContract.NewStepView view, OnBindFailureListener listener) {
        super(context, view);
        this.onBindFailureListener = listener;

        BindStepInfo bindStepInfo = new BindStepInfo();
        bindStepInfo.setStepId(1);
        bindStepInfo.setText(context.getString(R.string.config_step_wifi_2));
        bindStepInfo.setTips(context.getString(R.string.smart_link_config_step_tips_1));
        bindStepInfo.setBindStage(AnalyticBindStage.SMARTLINK_CONFIG);
        stepList.add(bindStepInfo);

        BindStepInfo bindStepInfo2 = new BindStepInfo();
        bindStepInfo2.setStepId(2);
        bindStepInfo2.setText(context.getString(R.string.config_step_3));
        bindStepInfo2.setTips(context.getString(R.string.config_step_tips_3));
        bindStepInfo2.setBindStage(AnalyticBindStage.SMARTLINK_BIND);
        stepList.add(bindStepInfo2);

        cfg = "1";
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("BindingDevice SmartLink START");
        stepView.showBindConfigSubTitle(context.getString(R.string.smart_link_binding_device_tips));

        String ssid = productInfo.getWifiName();
        // The trace node is created before the scan filters are added, so their callbacks always
        // have a node to answer.
        scanAPNode = traceScanAPRequest(productInfo.getProxAuth(), productInfo.getBindType(), ssid);
        addScanFilter(ssid);

        // If the phone is on a different SSID, only the dialog is shown; neither the countdown nor
        // config starts.
        if (!WifiHelper.getSsid(context).equals(bindingInfo.getSsid())) {
            stepView.showInterruptRouterFailureDialog(bindingInfo.getSsid());
        } else {
            stepView.startCountdown(SMART_LINK_COUNT_DOWN);
            config();
        }
    }

    @Override
    public void restartBind() {
        super.restartBind();
        Log.logger().debug("BindingDevice SmartLink RESTART");

        String ssid = WifiHelper.getSsid(context);
        // After a router switch or a password error, config runs again once the phone is back on
        // the expected SSID and no chain is running.
        if (bindStatus == BindStatus.SMARTLINK_SWITCH_ROUTER || bindStatus == BindStatus.BIND_FAILURE_PASSWORD_ERROR) {
            if (ssid.equals(bindingInfo.getSsid())) {
                if (!isConfig) {
                    stepView.startCountdown(SMART_LINK_COUNT_DOWN);
                    config();
                }
            } else {
                stepView.showInterruptRouterFailureDialog(bindingInfo.getSsid());
            }
        } else if (bindStatus == BindStatus.SMARTLINK_CONFIG) {
            if (!ssid.equals(bindingInfo.getSsid())) {
                stepView.showInterruptRouterFailureDialog(bindingInfo.getSsid());
            }
        } else if (bindStatus == BindStatus.SUCCESS) {
            stepView.jumpSuccessPage();
        }
    }

    @Override
    public void retryBind() {
        super.retryBind();
        Log.logger().debug("BindingDevice SmartLink RETRY");
    }

    @Override
    public void switchRouter() {
        // Only records the state; restartBind acts on it later.
        bindStatus = BindStatus.SMARTLINK_SWITCH_ROUTER;
    }

    @Override
    public void onWifiConnect(String ssid, String bssid) {
        // Leaving the expected SSID warns only during config; returning to it dismisses any open
        // dialog in every state.
        if (!ssid.equals(bindingInfo.getSsid())) {
            if (bindStatus == BindStatus.SMARTLINK_CONFIG) {
                stepView.showInterruptRouterFailureDialog(bindingInfo.getSsid());
            }
        } else {
            stepView.dismissDialog();
        }
    }

    @Override
    public void onWifiDisconnect() {
        if (bindStatus == BindStatus.SMARTLINK_CONFIG) {
            stepView.showInterruptRouterFailureDialog(bindingInfo.getSsid());
        }
    }

    private void config() {
        // SMARTLINK_CONFIG is the state in which Wi-Fi changes raise the interruption dialog.
        bindStatus = BindStatus.SMARTLINK_CONFIG;
        isConfig = true;
        Observable.just("").
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                flatMap(result -> {
                    stepExecute(stepList.get(0).getStepId());
                    handleStepAnimation(2, 1);
                    BindBySmartLink unit = new BindBySmartLink();
                    return unit.executeUseCase();
                }).
                observeOn(AndroidSchedulers.mainThread()).
                filter(result -> {
                    switch (result.getProcess()) {
                        // Moving bindStatus to BIND stops later Wi-Fi changes from raising the
                        // dialog, and the config stage is reported as finished.
                        case BIND:
                            stepExecute(stepList.get(1).getStepId());
                            handleStepAnimation(3, 1);
                            bindStatus = BindStatus.BIND;
                            gioConfigOnlyResult("00000");
                            break;
                        default:
                            break;
                    }
                    // Only the SUCCESS process reaches the subscriber; BIND and any other progress
                    // items are dropped here.
                    return (result.getProcess() == BindBySmartLink.Process.SUCCESS);
                }).
                doOnSubscribe(this::addDisposable).
                subscribe(result -> {
                    stepView.setProgress(100);
                    stepView.stopCountdown();
                    isConfig = false;
                    handleSuccess(result.getDeviceId(), result.getTypeId(), result.getDeviceName());
                    gioBindOnlyResult("00000");
                    // If no scan result was traced earlier, an empty list is traced so the node
                    // still gets a response.
                    if (!isTrace) {
                        traceScanAPResponse(new ArrayList<>());
                    }
                }, this::handleUnitException);
    }

    private void addScanFilter(String ssid) {
        // One filter matches APs whose names start with the product Wi-Fi name, the other those
        // starting with the literal "uplus-"; whichever first returns a non-empty list is traced.
        APScanner.APScanFilter apScanFilter1 = new APScanner.APScanFilter();
        apScanFilter1.setAPName(ssid);
        apScanFilter1.setType(MatchType.PREFIX);
        apScanFilter1.setAPScanCallback(result -> {
            if (!result.isEmpty() && !isTrace) {
                traceScanAPResponse(result);
            }
        });
        APScanner.addScanFilter(apScanFilter1);
        APScanner.APScanFilter apScanFilter2 = new APScanner.APScanFilter();
        apScanFilter2.setAPName("uplus-");
        apScanFilter2.setType(MatchType.PREFIX);
        apScanFilter2.setAPScanCallback(result -> {
            if (!result.isEmpty() && !isTrace) {
                traceScanAPResponse(result);
            }
        });
        APScanner.addScanFilter(apScanFilter2);
    }

    private TraceNode traceScanAPRequest(String proAuth, String bindType, String ssid) {
        return TraceTool.requestScanApTrace(bindType, ssid);
    }

    private void traceScanAPResponse(List<WiFiBaseInfo> infoList) {
        Map<String, String> args = new HashMap<>();
        args.put("code", "00000");
        // The scan list is serialized to JSON as the rrt value, sent next to a fixed code literal.
        args.put("rrt", new Gson().toJson(infoList));
        TraceTool.responseScanApTrace(scanAPNode, args);
        isTrace = true;
    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        super.handleUnitException(throwable);
        // Cleared so that a later restartBind may start config again.
        isConfig = false;
        if (!isTrace) {
            traceScanAPResponse(new ArrayList<>());
        }
        if (throwable instanceof UnitException) {
            UnitException unitException = (UnitException) throwable;
            // The return code is parsed as an int before any branch, so every UnitException
            // arriving here needs a numeric code.
            int ret = Integer.parseInt(unitException.getRetCode());
            // On no ACK with a listener present, the countdown stops and the failure is handed to
            // the listener without calling stopBind.
            if (uSDKErrorConst.ERR_USDK_NOT_RECV_ACK.getErrorId() == ret && onBindFailureListener != null) {
                stepView.stopCountdown();
                onBindFailureListener.onSmartLinkFailure();
            } else {
                // BIND_16018_ERROR marks step 2 again and retries without stopping the countdown.
                if (unitException.getError() == UnitException.Error.BIND_16018_ERROR) {
                    stepExecute(stepList.get(1).getStepId());
                    handleStepAnimation(2, 1);
                    retryBind();
                } else if (unitException.getError() == UnitException.Error.BIND_WIFI_PSW_ERROR) { //密码错误
                    // This status lets restartBind rerun config, and the countdown keeps running;
                    // the dialog takes its SSID from the cached binding info, which this local
                    // variable shadows.
                    bindStatus = BindStatus.BIND_FAILURE_PASSWORD_ERROR;
                    BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
                    stepView.showPasswordErrorDialog(bindingInfo.getSsid());
                } else {
                    stepView.stopCountdown();
                    stopBind();
                }
            }
        } else {
            stepView.stopCountdown();
            stopBind();
        }
    }

    @Override
    protected void onBindFailed(String rrt) {
        // Each failed step reports its own analytics result with rrt: step 1 as the config result,
        // step 2 as the bind result.
        for (BindStepInfo bindStepInfo : stepList) {
            if (bindStepInfo.getStatus() == BindStepInfo.Status.FAILURE) {
                if (bindStepInfo.getStepId() == 1) {
                    gioConfigOnlyResult(rrt);
                }
                if (bindStepInfo.getStepId() == 2) {
                    gioBindOnlyResult(rrt);
                }
            }
        }
    }

    private void gioConfigOnlyResult(String rrt) {
        // Nothing is reported when no behavior-trace API is set; the device id is reduced to a MAC
        // suffix by SDKDiscoverInfo.
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingConfigOnlyResult(rrt, SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId()));
        }

    }

    public void gioBindOnlyResult(String rrt) {
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().bindingBindOnlyResult(rrt, SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId()));
        }
    }

    /**
     * Lets the creator take over when SmartLink gets no ACK from the device.
     */
    public interface OnBindFailureListener {
        void onSmartLinkFailure();
    }
}
