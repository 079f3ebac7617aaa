/*
 * Callback for lock command results: raw transferred bytes, a check code to send, pass data, or an
 * integer failure result.
 */
package com.galdarix.uhome.uplus.upsecurity.listener;

public interface OnCommandResultListener {

    void onTransInfo(byte[] data);

    void onSendCheckCode(int mCode);

    void onReportCheckPass(byte[] data);

    void onReportCheckFailed(int result);

}
