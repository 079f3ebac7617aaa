/*
 * Starts a Bluetooth device search on a background scheduler and reports the outcome to the plugin
 * caller on the UI scheduler. execute first runs the base action's execute. On subscription it
 * starts configurable-device scanning and resumes BLE and Wi-Fi scanning where those helpers
 * exist, then asks the uSDK device manager to start the BLE search. The search callback turns
 * success or failure into an UpDeviceResult, which the subscriber maps to invokeSuccessResult or
 * invokeFailureResult; anything thrown in the chain goes to throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import android.app.Activity;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceScannerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.uSDKSystemCapabilityManagerDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class StartBleSearch extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.StartBleSearch";

    public static final String ACTION = "startBleSearchForDevice";

    public StartBleSearch(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String content, JSONObject params, Activity context) {
        // The base class's execute runs before the Observable is built, so whatever it prepares is
        // in place before any result can be reported.
        super.execute(content, params, context);
        Observable.create(new ObservableOnSubscribe<UpDeviceResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult> emitter) throws Exception {
                DeviceScannerDelegate deviceScannerDelegate = DeviceHelper.getDeviceScanner();
                // DeviceHelper may return null for either helper; in that case the matching
                // preparatory step is skipped and the BLE search is still requested.
                if (deviceScannerDelegate != null) {
                    deviceScannerDelegate.startScanConfigurableDevice(null);
                }
                uSDKSystemCapabilityManagerDelegate uSDKSystemCapabilityManagerDelegate =
                        DeviceHelper.getSystemCapabilityManager();
                if (uSDKSystemCapabilityManagerDelegate != null) {
                    uSDKSystemCapabilityManagerDelegate.bleScanResume();
                    uSDKSystemCapabilityManagerDelegate.wifiScanResume();
                }
                // Each callback emits one UpDeviceResult, and the subscriber below reacts to each
                // emission.
                DeviceHelper.getUSDKDeviceManager().startBleSearch(new ICallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Log.logger().info("startBleSearch onSuccess ");
                        emitter.onNext(new UpDeviceResult<>(
                                UpDeviceResult.ErrorCode.SUCCESS, ""));
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate error) {
                        Log.logger().info("startBleSearch failed: {} ", error);
                        // A null error becomes the text "failure". The message is only logged and
                        // carried in the result, because the subscriber below reports just the
                        // FAILURE code.
                        String errorMsg = error != null ? error.toString() : "failure";
                        emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, errorMsg));
                    }
                });
            }
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(result -> {
                    // On success the caller receives the fixed string "startBleSearch success"
                    // rather than the emitted empty data.
                    if (result.getErrorCode() == UpDeviceResult.ErrorCode.SUCCESS) {
                        invokeSuccessResult("startBleSearch success");
                    } else {
                        invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
                    }
                }, StartBleSearch.this::throwableConsumer);
    }
}
