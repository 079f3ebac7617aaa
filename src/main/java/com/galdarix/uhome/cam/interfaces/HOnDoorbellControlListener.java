/*
 * Reports the results of doorbell control actions keyed by an int, and reports doorbell changes as
 * strings.
 */
package com.galdarix.uhome.cam.interfaces;

public interface HOnDoorbellControlListener {
    void onDoorbellControlSuccess(int Message, Object o);
    void onDoorbellControlFailure(int Message, Object o, String errorCode, String errorMsg);

    void onDoorbellChanged(String s);
}
