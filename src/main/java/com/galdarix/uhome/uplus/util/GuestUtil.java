/*
 * Exposes the guest-mode flag kept under a single storage key, read with a default of false, and
 * lets callers subscribe to or unsubscribe from changes to that same key.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class GuestUtil {
    private static final String KEY_GUEST_MODE = "isGuestMode";

    public static boolean isGuestMode() {
        return UpStorageInjection.INSTANCE.getStorage().getBooleanValue(KEY_GUEST_MODE, false);
    }

    public static void registerGuestStateChangeListener(OnDataChangeListener listener) {
        UpStorageInjection.INSTANCE.getStorage().registerDataChangeListener(KEY_GUEST_MODE, listener);
    }

    public static void unRegisterGuestStateChangeListener(OnDataChangeListener listener) {
        UpStorageInjection.INSTANCE.getStorage().unregisterDataChangeListener(KEY_GUEST_MODE, listener);
    }
}
