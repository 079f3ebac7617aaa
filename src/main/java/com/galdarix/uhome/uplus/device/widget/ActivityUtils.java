package com.galdarix.uhome.uplus.device.widget;

import com.galdarix.uhome.uplus.common.utils.AppManager;

/**
 * The device pages' handle on the app's stack of open activities (the same stack the security
 * module keeps in AppManager).
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static AppManager getAppManager() {
        return AppManager.getAppManager();
    }
}
