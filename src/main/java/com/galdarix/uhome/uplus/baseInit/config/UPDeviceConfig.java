package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.baseInit.pushmessage.PushMessageHandle;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.device.presentation.DeviceInitializer;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;

/**
 * @description 设备插件
 */
public class UPDeviceConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_device";

    public UPDeviceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    /**
     * This step is not in the startInit sequence. It runs only when execute is called with
     * CONFIG_KEY.
     */
    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        DeviceInjection.initialize(application);
        // The older device layer (its DeviceInjection, read by LoginSuccessReceiver and the older pages).
        DeviceInitializer.init(application);
        // The older shell's device manager, whose factory builds the devices its pages read.
        DeviceManager.initialize(application);
        // The instance is not kept, so only its constructor's effects remain.
        new PushMessageHandle(application.getApplicationContext());
    }
}
