/*
 * Adapts a uSDKManager to the UsdkManagerDelegate interface, so callers work only with delegate
 * types. Most calls forward straight to the wrapped manager. startSDK turns delegate start options
 * into a uSDKStartOptions, and results, errors, states and option values pass through
 * PackUsdkHelper conversions on the way back. One anonymous listener lives as long as this object
 * and relays session and business events to the delegate that setManagerListener last stored, so
 * the delegate can be swapped without building a new listener.
 */
package com.galdarix.uhome.packusdk;

import android.content.Context;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IuSdkManagerListenerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKStartOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKManagerListener;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKStartOptions;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class PackUsdkManager implements UsdkManagerDelegate {

    /**
     * This bridge listener is handed to the manager. It reads the delegate field each time an
     * event arrives, so it follows later setManagerListener calls, and it drops the event while no
     * delegate is set.
     */
    IuSDKManagerListener managerListener = new IuSDKManagerListener() {
        @Override
        public void onSessionException(String s) {
            if(iuSdkManagerListenerDelegate != null){
                iuSdkManagerListenerDelegate.onSessionException(s);
            }
        }

        @Override
        public void onBusinessMessage(String s) {
            if(iuSdkManagerListenerDelegate != null){
                iuSdkManagerListenerDelegate.onBusinessMessage(s);
            }
        }
    };
    private IuSdkManagerListenerDelegate iuSdkManagerListenerDelegate;
    private uSDKManager manager;

    /**
     * The wrapped manager is stored as given, and every forwarding method uses it.
     */
    public PackUsdkManager(uSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void init(Context context) {
        manager.init(context);
    }

    @Override
    public String getClientId(Context context) {
        return manager.getClientId(context);
    }

    @Override
    public void startSDK(UpuSDKStartOptions upuSdkStartOptions, ICallbackDelegate<Void> iCallback) {

        // The options argument must be non-null because its getters are read directly. Its area,
        // features and BLE controllable-search flag are copied into the builder.
        uSDKStartOptions sdkOptions = new uSDKStartOptions.Builder()
                .setArea(upuSdkStartOptions.getArea())
                .setFeatures(upuSdkStartOptions.getFeature())
                .isBleSearchControllableDevice(upuSdkStartOptions.isBleSearchControllable())
                .build();
        // Success passes the result through unchanged, and failure converts the uSDKError with
        // PackUsdkHelper. With a null callback, both outcomes are silently ignored.
        manager.startSDK(sdkOptions, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(iCallback != null) {
                    iCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if(iCallback != null) {
                    iCallback.onFailure(PackUsdkHelper.convertErrorToDelegate(error));
                }
            }
        });
    }

    @Override
    public void stopSDK(IuSdkCallbackDelegate iuSdkCallbackDelegate) {
        // The stop outcome arrives as an error value and is reported through onCallback as a
        // converted status.
        manager.stopSDK(error -> {
            if(iuSdkCallbackDelegate != null){
                iuSdkCallbackDelegate.onCallback(PackUsdkHelper.convertErrorStatus( error));
            }
        });
    }

    @Override
    public String getuSDKVersion() {
        return manager.getuSDKVersion();
    }

    @Override
    public UpuSDKState getSDKState() {
        return PackUsdkHelper.convertState(manager.getSDKState());
    }

    @Override
    public void setManagerListener(IuSdkManagerListenerDelegate iuSdkManagerListenerDelegate) {
        // The delegate is stored before registering, so an event delivered right after
        // registration already finds it. Registering again reuses the same listener object.
        this.iuSdkManagerListenerDelegate = iuSdkManagerListenerDelegate ;
        manager.setManagerListener(managerListener);
    }

    @Override
    public int getValueByAreaOption(UPDeviceuSDKAreaOptions upDeviceuSDKAreaOptions) {
        // The area and feature values come from PackUsdkHelper alone; the wrapped manager is not
        // asked.
        return PackUsdkHelper.getValueByAreaOption(upDeviceuSDKAreaOptions);
    }

    @Override
    public int getValueByFeatureOption(UPDeviceuSDKFeatureOptions upDeviceuSDKFeatureOptions) {
        return PackUsdkHelper.getValueByFeatureOption(upDeviceuSDKFeatureOptions);
    }

}
