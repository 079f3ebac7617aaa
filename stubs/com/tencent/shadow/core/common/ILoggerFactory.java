// Stand-in for Tencent Shadow's com.tencent.shadow.core.common.ILoggerFactory (not served): the
// factory the host installs through LoggerFactory.
package com.tencent.shadow.core.common;

public interface ILoggerFactory {

    Logger getLogger(String name);
}
