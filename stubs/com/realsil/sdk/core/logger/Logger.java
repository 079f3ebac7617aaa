// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: the
// sink ZLogger writes to; AndroidLogger in the tree implements it.
package com.realsil.sdk.core.logger;

public interface Logger {

    void log(int level, String tag, String msg);
}
