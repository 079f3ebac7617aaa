package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * Result of an SDK call that only reports success or failure, as a legacy uSDKErrorConst.
 */
public interface IuSDKCallback {

    void onCallback(uSDKErrorConst error);
}
