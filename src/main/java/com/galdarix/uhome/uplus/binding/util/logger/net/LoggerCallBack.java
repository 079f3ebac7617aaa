/*
 * Reports a log request's outcome: success, server failure code and info, or a thrown error.
 */
package com.galdarix.uhome.uplus.binding.util.logger.net;

public interface LoggerCallBack {
    void onSuccess();

    void onFailure(String retCode, String retInfo);

    void onError(Throwable e);
}
