// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: sets
// up the SDK's logging from an RtkConfigure.
package com.realsil.sdk.core;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;

public final class RtkCore {

    private RtkCore() {
    }

    public static void initialize(Context context, RtkConfigure configure) {
        ZLogger.GLOBAL_LOG_LEVEL = configure.globalLogLevel;
        ZLogger.initialize(configure.logTag, configure.printLog);
    }
}
