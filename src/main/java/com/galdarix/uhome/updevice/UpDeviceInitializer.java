/*
 * Startup hook that initializes UpDeviceCenter with the Application, then wraps its singleton in
 * an UpDeviceInjection for the initializer framework.
 */
package com.galdarix.uhome.updevice;

import android.app.Application;

import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.upinit.Initializer;

public class UpDeviceInitializer implements Initializer<UpDeviceInjection> {

    public static final String NAME = "001-UpDeviceInitializer";

    @Override
    public UpDeviceInjection initialize(Application application) {
        UpDeviceCenter.initialize(application);
        return new UpDeviceInjection(UpDeviceCenter.getInstance());
    }
}
