package com.galdarix.ai.uaikit.callback;

import com.galdarix.ai.uaikit.UaiErrorCode;

/**
 * The interface Uai callback.
 */
public interface IUaiCallback {
    /**
     * On callback.
     *
     * @param err the code
     */
    void onCallback(UaiErrorCode err);

}
