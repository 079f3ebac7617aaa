package com.galdarix.uhome.hcommon;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.galdarix.uhome.cam.HCManager;
import com.galdarix.uhome.cam.constant.ErrorResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.utils.CallbackUtils;
import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;

/**
 * The app's side of the camera module: the init task hands it the application and the server
 * environment (init), the binding and camera pages ask it to start the camera SDK for the signed-in
 * user (initHsdk), and the open camera page hears through it when its device was renamed.
 */
public class HCommon {

    /** Broadcast of a device rename: the device's mac, id, type id and its new name. */
    public static final String ACTION_MODIFY_DEVICE_NAME = "com.galdarix.uhome.hcommon.MODIFY_DEVICE_NAME";
    public static final String EXTRA_MAC = "mac";
    public static final String EXTRA_DEVICE_ID = "deviceId";
    public static final String EXTRA_TYPE_ID = "typeId";
    public static final String EXTRA_DEVICE_NAME = "deviceName";

    /** Manifest meta-data of the app id and key. */
    static final String META_APP_ID = "PlatformAppIDAndroid";
    static final String META_APP_KEY = "PlatformAppKey";

    /** Told only the new name of a renamed device (the older camera page). */
    public interface ModifyDeviceCallBack {
        void nameBack(String name);
    }

    private static volatile HCommon instance;

    private Application application;
    private HCEnvironment env = HCEnvironment.PRODUCTION;
    private com.galdarix.uhome.hcommon.callback.ModifyDeviceCallBack modifyDeviceCallBack;
    private ModifyDeviceCallBack nameCallBack;
    private BroadcastReceiver receiver;

    private HCommon() {
    }

    public static HCommon getInstance() {
        if (instance == null) {
            synchronized (HCommon.class) {
                if (instance == null) {
                    instance = new HCommon();
                }
            }
        }
        return instance;
    }

    public void init(Application application, HCEnvironment env) {
        this.application = application;
        this.env = env;
    }

    public HCEnvironment getEnv() {
        return env;
    }

    /** Registers, once, the receiver of device renames. */
    public synchronized void initBroadcastReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String name = intent.getStringExtra(EXTRA_DEVICE_NAME);
                com.galdarix.uhome.hcommon.callback.ModifyDeviceCallBack callBack = modifyDeviceCallBack;
                if (callBack != null) {
                    callBack.onSuccess(intent.getStringExtra(EXTRA_MAC), intent.getStringExtra(EXTRA_DEVICE_ID),
                            intent.getStringExtra(EXTRA_TYPE_ID), name);
                }
                ModifyDeviceCallBack nameBack = nameCallBack;
                if (nameBack != null) {
                    nameBack.nameBack(name);
                }
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION_MODIFY_DEVICE_NAME));
    }

    public void setModifyDeviceCallBack(com.galdarix.uhome.hcommon.callback.ModifyDeviceCallBack callBack) {
        this.modifyDeviceCallBack = callBack;
    }

    public void setModifyDeviceCallBack(ModifyDeviceCallBack callBack) {
        this.nameCallBack = callBack;
    }

    public void clearModifyDeviceCallBack() {
        this.modifyDeviceCallBack = null;
        this.nameCallBack = null;
    }

    /**
     * Starts the camera SDK (HCManager type: TYPE_ALL, TYPE_CAMERA_MQTT, TYPE_DOORBELL...) for the
     * signed-in user; with nobody signed in both callbacks get SDK_INIT_ERROR.
     */
    @SuppressWarnings("rawtypes")
    public void initHsdk(Context context, int type, HCAbstractCallback cameraCallback, HCAbstractCallback doorbellCallback) {
        AuthData authData = UpUserDomainInjection.isInitialized()
                ? UpUserDomainInjection.provideUserDomain().getAuthData() : null;
        if (authData == null || authData.getUHomeUserId() == null || authData.getUHomeUserId().isEmpty()) {
            CallbackUtils.checkNullOrCallback(cameraCallback, ErrorResult.SDK_INIT_ERROR);
            CallbackUtils.checkNullOrCallback(doorbellCallback, ErrorResult.SDK_INIT_ERROR);
            return;
        }
        Context appContext = application != null ? application : context.getApplicationContext();
        String clientId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        HCManager.getInstance().init(appContext, type, clientId, authData.getUHomeUserId(),
                metaData(appContext, META_APP_ID), metaData(appContext, META_APP_KEY), "",
                authData.getAccessToken(), env, cameraCallback, doorbellCallback);
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            Object value = bundle == null ? null : bundle.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
