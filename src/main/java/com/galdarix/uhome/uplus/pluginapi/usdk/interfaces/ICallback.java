package com.galdarix.uhome.uplus.pluginapi.usdk.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKError;

/**
 * callback
 *
 */
public interface ICallback<T> {

    /***
     *  failure callback
     * @param error error result
     */
    void onFailure(uSDKError error);

    /***
     * success callback
     * @param t return result
     */
    void onSuccess(T t);

}
