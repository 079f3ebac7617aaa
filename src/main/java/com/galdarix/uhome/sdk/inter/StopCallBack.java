/*
 * Reports that a stop request finished, with an integer result code.
 */
package com.galdarix.uhome.sdk.inter;

public interface StopCallBack {
    public void onEnd(int code);
}
