// Stand-in for Tencent Shadow's com.tencent.shadow.core.common.Logger (not served by any Maven
// registry): the logging calls the project makes.
package com.tencent.shadow.core.common;

public interface Logger {

    void debug(String msg);

    void info(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
