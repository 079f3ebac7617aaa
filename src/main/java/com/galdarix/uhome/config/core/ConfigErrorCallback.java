/*
 * Callback that, besides ICallback's methods, lets its holder read back a uSDKError through
 * getError.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface ConfigErrorCallback<T> extends ICallback<T> {
    uSDKError getError();
}
