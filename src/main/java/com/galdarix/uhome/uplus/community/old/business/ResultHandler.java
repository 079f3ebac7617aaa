package com.galdarix.uhome.uplus.community.old.business;

/**
 * Limited to UplusResult subtypes. onFailure receives the typed result together with the HDError.
 */
public interface ResultHandler<E extends UplusResult> {

    /**
     * 请求成功以后处理程序.
     * 
     * @param result the result.
     */
    public void onSuccess(E result);

    /**
     * 请求失败以后的处理程序的接口.
     * 
     * @param err the error.
     */
    public void onFailure(HDError err, E result);
}
