/*
 * Reports that doorbell initialization succeeded, or that it failed with an error code and a
 * message.
 */
package com.galdarix.uhome.cam.interfaces;

public interface HOnDoorbellInitListener {
    /*初始化成功*/
    void onDoorbellInitSuccess();

    /*初始化失败*/
    void onDoorbellInitFailure(String errorCode, String s);
}
