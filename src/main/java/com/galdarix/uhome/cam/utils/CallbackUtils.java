package com.galdarix.uhome.cam.utils;

import com.galdarix.uhome.cam.interfaces.IHCCallback;
import com.galdarix.uhome.cam.model.HCResult;

/**
 * Hands a result to an SDK caller's callback when the caller gave one.
 */
public class CallbackUtils {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void checkNullOrCallback(IHCCallback callback, HCResult result) {
        if (callback != null) {
            callback.onCallback(result);
        }
    }
}
