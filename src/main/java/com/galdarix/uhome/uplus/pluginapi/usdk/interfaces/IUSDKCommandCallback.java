package com.galdarix.uhome.uplus.pluginapi.usdk.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKError;

/**
 *
 * Command execution result callback
 */
public interface IUSDKCommandCallback {

    /**
     * on Success
     * @param commandId Command ID
     */
    void onSuccess(String commandId);

    /**
     * on Failure
     * @param commandId Command ID
     * @param error error result
     */
    void onFailure(String commandId, uSDKError error);

}
