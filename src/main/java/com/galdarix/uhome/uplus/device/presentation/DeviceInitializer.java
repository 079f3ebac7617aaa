/*
 * Startup hook that prepares the device module for an Application: it initializes DeviceInjection,
 * then DeviceResourceContext, and returns whatever DeviceInjection.getInstance() gives after that.
 */
package com.galdarix.uhome.uplus.device.presentation;

import android.app.Application;

import com.galdarix.uhome.upinit.Initializer;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.resource.DeviceResourceContext;

public class DeviceInitializer implements Initializer<DeviceInjection> {

    public static final String NAME = "100-DeviceInitializer";

    @Override
    public DeviceInjection initialize(Application context) {
        DeviceInjection.initialize(context);
        DeviceResourceContext.initialize();
        return DeviceInjection.getInstance();
    }

    /**
     * Runs the same setup and discards the returned instance.
     */
    public static void init(Application context){
        new DeviceInitializer().initialize(context);
    }
}
