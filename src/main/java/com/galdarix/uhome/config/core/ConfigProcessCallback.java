/*
 * Process callback that adds progress reports by step number and time, and a timeout query.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.uhome.usdk.base.api.IProcessCallback;

public interface ConfigProcessCallback<P,R> extends IProcessCallback<P,R> {

    void onProgress(int step,int time);

    boolean isTimeout();

}
