/*
 * Callback receiving one result typed to a UplusResult subclass.
 */
package com.galdarix.uhome.uplus.data;

public interface UplusResultCallback <T extends UplusResult> {
    void onResult(T result);
}
