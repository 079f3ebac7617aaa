// Stand-in for the TUTK AV module (com.tutk.IOTC, vendor jar, not served). It initialises, but
// there is never a connected session, so every channel call answers AV_ER_INVALID_SID and no
// frame, audio or IO-control data ever arrives.
package com.tutk.IOTC;

public class AVAPIs {

    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_NOT_INITIALIZED = -20019;

    private static int maxChannels = -1;

    public static synchronized int avInitialize(int maxChannelNum) {
        maxChannels = maxChannelNum;
        return maxChannelNum;
    }

    public static synchronized int avDeInitialize() {
        maxChannels = -1;
        return 0;
    }

    /**
     * Before avInitialize, or after avDeInitialize, channel calls answer AV_ER_NOT_INITIALIZED
     * (-20019); after avInitialize(4) they answer AV_ER_INVALID_SID (-20010), and a negative
     * channel count leaves it uninitialised.
     */
    private static int noSession() {
        return maxChannels < 0 ? AV_ER_NOT_INITIALIZED : AV_ER_INVALID_SID;
    }

    public static int avClientStart2(int sid, String account, String password, long timeoutSec, int[] servType,
                                     int channel, int[] resend) {
        return noSession();
    }

    public static int avServStart3(int sid, String account, String password, int timeoutSec, int servType,
                                   int channel, int[] resend) {
        return noSession();
    }

    public static void avClientStop(int avIndex) {
    }

    public static void avServStop(int avIndex) {
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int size) {
        return noSession();
    }

    public static int avSendIOCtrlExit(int avIndex) {
        return 0;
    }

    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int bufSize, int timeoutMs) {
        return noSession();
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameNo) {
        return noSession();
    }

    public static int avCheckAudioBuf(int avIndex) {
        return noSession();
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize,
                                      int[] frameNo) {
        return noSession();
    }

    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        return noSession();
    }
}
