/*
 * Marks which quick-connect step timed out, either connecting or authorizing.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

@Deprecated
public enum  QCConnectDeviceTimeoutType {
    CONNECT,  //连接超时
    AUTHORIZE;  //授权超时
}
