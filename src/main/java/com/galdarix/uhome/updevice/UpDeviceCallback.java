package com.galdarix.uhome.updevice;

/**
 * A callback which transfers one parameter.
 */
public interface UpDeviceCallback<Result> {

    /**
     * Single entry point; the generic Result fixes what each caller receives.
     */
    void invoke(Result result);
}
