/*
 * Receives upload results: success, a server error code with its text, or a thrown error.
 */
package com.galdarix.uhome.logger.net;

public interface LoggerCallBack {
    void onSuccess();

    void onFailure(String errorCode, String errorInfo);
    void onError(Throwable e);
}
