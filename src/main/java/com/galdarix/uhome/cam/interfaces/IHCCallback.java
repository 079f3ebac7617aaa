/*
 * Single entry point for asynchronous results, which HCAbstractCallback splits into success and
 * failure.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.model.HCResult;

public interface IHCCallback<T> {
    void onCallback(HCResult<T> result);
}
