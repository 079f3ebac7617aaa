// Stand-in for the TUTK IOTC P2P SDK (com.tutk.IOTC, vendor jar, not served). The module starts
// and hands out sessions, but no camera is ever reachable: connecting and the online check answer
// IOTC_ER_DEVICE_OFFLINE.
package com.tutk.IOTC;

public class IOTCAPIs {

    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_ALREADY_INITIALIZED = -3;
    public static final int IOTC_ER_NOT_INITIALIZED = -12;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;

    private static boolean initialized;
    private static int nextSid;

    private OnLineResultCBListener onLineResultCBListener;

    public void setOnLineResultCBListener(OnLineResultCBListener listener) {
        this.onLineResultCBListener = listener;
    }

    public static void IOTC_Setup_Session_Alive_Timeout(int seconds) {
    }

    public static synchronized int IOTC_Initialize2(int udpPort) {
        if (initialized) {
            return IOTC_ER_ALREADY_INITIALIZED;
        }
        initialized = true;
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_DeInitialize() {
        initialized = false;
        return IOTC_ER_NoERROR;
    }

    /** Answers the check on the given listener holder: the device is offline. */
    public static int IOTC_Check_Device_On_Line(String uid, int timeoutMs, byte[] userData, IOTCAPIs holder) {
        if (holder != null && holder.onLineResultCBListener != null) {
            holder.onLineResultCBListener.onLineResultCB(IOTC_ER_DEVICE_OFFLINE, userData);
        }
        return IOTC_ER_NoERROR;
    }

    public static synchronized int IOTC_Get_SessionID() {
        return initialized ? nextSid++ : IOTC_ER_NOT_INITIALIZED;
    }

    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        return initialized ? IOTC_ER_DEVICE_OFFLINE : IOTC_ER_NOT_INITIALIZED;
    }

    public static void IOTC_Connect_Stop_BySID(int sid) {
    }

    public static void IOTC_Session_Close(int sid) {
    }

    public static int IOTC_Session_Get_Free_Channel(int sid) {
        return IOTC_ER_INVALID_SID;
    }
}
