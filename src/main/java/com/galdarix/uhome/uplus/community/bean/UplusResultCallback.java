/*
 * Single-method callback that receives a finished result of type T.
 */
package com.galdarix.uhome.uplus.community.bean;

public interface UplusResultCallback<T extends UplusResult> {
    void onResult(T svResult);

}
