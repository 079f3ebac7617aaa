/*
 * Starts the device SDK. execute returns a lazy Observable that reads two required listeners and
 * optional area, feature and BLE settings from the argument map. It installs the listeners on the
 * device manager and the manager, then calls startSDK with options built from those settings. The
 * start callback turns either outcome into a single string result value and completes, so a failed
 * start reaches the subscriber through onNext, not onError; only missing listeners produce
 * onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkDeviceManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKStartOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 触发了startSDK
 */

public class AttachToolkit extends WifiToolkitAction {

    public static final String NAME = "attachToolkit";

    public static final String KEY_MANAGER_LISTENER = "usdk-manager-listener";

    public static final String KEY_DEVICE_MANAGER_LISTENER = "usdk-device-manager-listener";

    /**
     * Optional key for a UPDeviceuSDKAreaOptions value; when absent the area defaults to
     * AREA_SOUTHEAST_ASIA.
     */
    public static final String ATTACHTOOLKIT_AREA_KEY = "usdk-area-key";

    /**
     * Optional key for a UPDeviceuSDKFeatureOptions value; when absent FEATURE_DEFAULT is used.
     */
    public static final String ATTACHTOOLKIT_FEATURES_KEY = "usdk-features-key";

    public static final String ATTACHTOOLKIT_ENABLE_WIFI_KEY = "usdk-enable-wifi-search-key";

    /**
     * Optional Boolean key that becomes the start options' BLE search controllable flag; absent or
     * null means false.
     */
    public static final String ATTACHTOOLKIT_ENABLE_BLE_KEY = "usdk-enable-ble-control-key";

    public AttachToolkit(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args) {
        return Observable.create(emitter -> {
            IuSdkManagerListenerDelegate iuSdkManagerListenerDelegate = null;
            IuSdkDeviceManagerListenerDelegate iuSdkDeviceManagerListenerDelegate = null;
            UPDeviceuSDKAreaOptions upDeviceuSDKAreaOptions = null;
            UPDeviceuSDKFeatureOptions upDeviceuSDKFeatureOptions = null;
            boolean enable = false;
            if (args != null) {
                iuSdkManagerListenerDelegate = getParam(args, KEY_MANAGER_LISTENER, IuSdkManagerListenerDelegate.class);
                iuSdkDeviceManagerListenerDelegate = getParam(args, KEY_DEVICE_MANAGER_LISTENER, IuSdkDeviceManagerListenerDelegate.class);
                upDeviceuSDKAreaOptions = getParam(args, ATTACHTOOLKIT_AREA_KEY, UPDeviceuSDKAreaOptions.class);
                upDeviceuSDKFeatureOptions= getParam(args, ATTACHTOOLKIT_FEATURES_KEY, UPDeviceuSDKFeatureOptions.class);
                // Unboxed only when non-null, so a missing entry keeps the false default instead
                // of throwing on unboxing.
                Boolean bleIsEnable = getParam(args, ATTACHTOOLKIT_ENABLE_BLE_KEY, Boolean.class);
                if(bleIsEnable != null) enable = bleIsEnable;
            }
            // Both listeners are required; if either is missing the stream errors with
            // MissingParamsException before any listener is set or the SDK is started.
            if (iuSdkManagerListenerDelegate == null || iuSdkDeviceManagerListenerDelegate == null) {
                throw new UpDeviceException.MissingParamsException(KEY_MANAGER_LISTENER, KEY_DEVICE_MANAGER_LISTENER);
            }

            WifiDeviceToolkitLog.logger().info("AttachToolkit.execute start. ");

            // Listeners are set before startSDK is called, so the manager and device manager
            // already hold them when starting begins.
            getDeviceManager().setDeviceManagerListener(iuSdkDeviceManagerListenerDelegate);
            getManager().setManagerListener(iuSdkManagerListenerDelegate);

            WifiDeviceToolkitLog.logger().info("AttachToolkit.execute startSDK");
            UpuSDKStartOptions upuSDKStartOptions = new UpuSDKStartOptions();
            // The manager maps the enum option to the SDK's integer area value; for example, with
            // no area argument, getValueByAreaOption(AREA_SOUTHEAST_ASIA) supplies the value.
            int area = (upDeviceuSDKAreaOptions != null) ? getManager().getValueByAreaOption(upDeviceuSDKAreaOptions) : getManager().getValueByAreaOption(UPDeviceuSDKAreaOptions.AREA_SOUTHEAST_ASIA);
            upuSDKStartOptions.setArea(area);
            int feature = (upDeviceuSDKFeatureOptions != null)?getManager().getValueByFeatureOption(upDeviceuSDKFeatureOptions):getManager().getValueByFeatureOption(UPDeviceuSDKFeatureOptions.FEATURE_DEFAULT);
            upuSDKStartOptions.setFeatures(feature);
            upuSDKStartOptions.setBleSearchControllable(enable);
            getManager().startSDK(upuSDKStartOptions, new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void result) {
                    WifiDeviceToolkitLog.logger().info("startSDK成功");
                    UpStringResult.UpSuccessResult successResult = new UpStringResult.UpSuccessResult("startSDK成功");
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) successResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("startSDK失败，uSDKError={}", error.toString());
                    // The failure message joins the error description and failure reason with a
                    // comma, so a description X and a reason Y give "X,Y".
                    UpStringResult.UpFailureResult failureResult = new UpStringResult.UpFailureResult(error.getDescription()+ "," + error.getFailureReason());
                    // Emitted as a value followed by onComplete, so subscribers must inspect the
                    // result type to tell a failed start from a successful one.
                    emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) failureResult);
                    emitter.onComplete();
                }
            });
        });
    }
}
