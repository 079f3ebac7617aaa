/*
 * Callback that receives the parsed result once a request succeeds.
 */
package com.galdarix.library.sumhttp.plugin;

public interface OnCompletedListener <N>{

    void completed(N response);
}
