/*
 * Single callback that receives a SaasBaseResult of the bound subtype.
 */
package com.galdarix.uhome.uplus.data;

public interface SaasResultCallback<T extends SaasBaseResult> {

    void onResult(T result);

}
