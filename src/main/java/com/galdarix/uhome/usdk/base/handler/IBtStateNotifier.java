/*
 * Listener for Bluetooth state changes, with the state codes and a helper that turns a code into a
 * readable description.
 */
package com.galdarix.uhome.usdk.base.handler;

public interface IBtStateNotifier {

    int CAE_BLUETOOTH_STATE_INITIALIZATION = 0x00;
    int CAE_BLUETOOTH_STATE_CLOSED = 0x01;
    int CAE_BLUETOOTH_STATE_OPENED = 0x02;
    int CAE_BLUETOOTH_STATE_CLOSING = 0x03;
    int CAE_BLUETOOTH_STATE_OPENING = 0x04;

    /**
     * Only CLOSED, OPENED, CLOSING and OPENING have text. INITIALIZATION (0) and any other value
     * return the "unknown state" text, so btStateDesc(0) gives "状态未知".
     */
    static String btStateDesc(int state) {
        if (state == CAE_BLUETOOTH_STATE_CLOSED) {
            return "蓝牙关闭";
        } else if (state == CAE_BLUETOOTH_STATE_OPENED) {
            return "蓝牙打开";
        } else if (state == CAE_BLUETOOTH_STATE_CLOSING) {
            return "蓝牙正在关闭";
        } else if (state == CAE_BLUETOOTH_STATE_OPENING) {
            return "蓝牙正在打开";
        } else {
            return "状态未知";
        }
    }

    void notifyBtStateChanged(int state);

}
