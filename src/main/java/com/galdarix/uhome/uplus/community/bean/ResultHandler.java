/*
 * Callback pair for a request; failures receive the error and the result.
 */
package com.galdarix.uhome.uplus.community.bean;

public interface ResultHandler<E extends UplusResult> {

    /**
     * 请求成功的回调
     */
    void onSuccess(E sv);

    /**
     * 请求失败的回调
     */
    void onFailure(HDError e, E sv);

}
