/*
 * Gathers the dependencies the device plugin needs behind one object. Constructing it initializes
 * the device center, app-info and phone-info singletons with the given context. The provider
 * getters then return the singletons' current instances instead of storing copies. It also exposes
 * a fixed host name and port numbers, and creates sequence identifiers through SequenceIdentifier.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.content.Context;

import com.galdarix.uhome.upbase.app.AppInfoProvider;
import com.galdarix.uhome.upbase.phone.PhoneInfoProvider;
import com.galdarix.uhome.upbase.user.UserInfoProvider;
import com.galdarix.uhome.upbase.util.SequenceIdentifier;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;

/**
 * This Dependency Wrapper will act as a facade, to provide the main dependencies which {@link UpDevicePlugin} needs.
 */
public class DependencyWrapper {

    private final Context context;

    public DependencyWrapper(Context context) {
        this.context = context.getApplicationContext();

        // The singletons are initialized with the context as passed, not with the application
        // context stored just above.
        UpDeviceCenter.initialize(context);
        AppInfoProvider.initialize(context);
        PhoneInfoProvider.initialize(context);
    }

    public Context getContext() {
        return context;
    }

    public UserInfoProvider getUserInfoProvider() {
        // UserInfoProvider is not initialized in this constructor, unlike the other three
        // providers.
        return UserInfoProvider.getInstance();
    }

    public AppInfoProvider getAppInfoProvider() {
        return AppInfoProvider.getInstance();
    }

    public PhoneInfoProvider getPhoneInfoProvider() {
        return PhoneInfoProvider.getInstance();
    }

    public UpDeviceCenter getDeviceCenter() {
        return UpDeviceCenter.getInstance();
    }

    /**
     * Hard-coded constants, not read from any configuration, so changing the endpoint means
     * editing these methods.
     */
    public String getHaierHostName() {
        return "appliance-cloud.example";
    }

    public int getHaierLoginPort() {
        return 9083;
    }

    public int getHaierPmsPort() {
        return 6080;
    }

    public int getHaierCommonAppPort() {
        return 6000;
    }

    public String genSequenceIdentifier() {
        // Each call delegates to SequenceIdentifier.generate for a new value.
        return SequenceIdentifier.generate();
    }

}
