/*
 * Control operations for a device in the QC flow, such as signal updates, connection and
 * authorization, plus a helper that picks a control state.
 */
package com.galdarix.uhome.usdk.base.api;

public interface QCDeviceController {
    void refreshRssi(int rssi);

    boolean refreshSignalLevel(int level);

    boolean isSoftApDelayCompleted();

    void initQCBLESignalLevelRange();

    void connect();

    void disConnect();

    void stopAuth(boolean by);

    void stopAuth();

    void auth();

    void cleanAuth();

    void whenBleIn();

    interface OnAuthCompletedListener {
        void onAuthCompleted(UHomeDeviceInfo device);
    }

    /**
     * Returns CONTROLLABLE_NEW_FLOW only when the confirmation flag is unset and the new-flow flag
     * is set. For example, confirmation true with new-flow true gives CONTROLLABLE.
     */
    static DeviceControlState toControllable(QCDeviceInfo info) {
        if (!info.isConfirmationFlag() && info.isQcNewFlow()) {
            return DeviceControlState.CONTROLLABLE_NEW_FLOW;
        }
        return DeviceControlState.CONTROLLABLE;
    }
}
