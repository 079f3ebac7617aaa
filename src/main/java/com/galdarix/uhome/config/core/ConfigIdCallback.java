/*
 * Process callback that also exposes a string key through getKey.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.uhome.usdk.base.api.IProcessCallback;

public interface ConfigIdCallback<P,R> extends IProcessCallback<P,R> {

    String getKey();
}
