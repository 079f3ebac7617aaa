/*
 * Callback that receives a failure as a numeric code and message.
 */
package com.galdarix.library.sumhttp.plugin;

public interface OnErrorListener {

    void error(int code, String errorMsg);
}
