/*
 * Turns the single onCallback entry point into separate success and failure callbacks, so
 * implementers need not test results themselves.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.model.HCResult;

public abstract class HCAbstractCallback<T> implements IHCCallback<T> {

    public void onCallback(HCResult<T> result) {
        // A null result also goes to onFailure, so onFailure must accept null.
        if (result == null || !result.isSuccess()) {
            onFailure(result);
        } else {
            onSuccess(result.getResultData());
        }
    }

    public abstract void onSuccess(T resultData);

    public abstract void onFailure(HCResult result);
}
