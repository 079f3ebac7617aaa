/*
 * A typed callback that also reports progress for each device, each report carrying the device and
 * its error.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface IMeshGroupCallback<T> extends ICallback<T> {
    void notifyProgress(uSDKDevice accessor, uSDKError error);
}
