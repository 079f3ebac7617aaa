/*
 * Declares the callbacks a listener implements to receive cloud connection state, device status,
 * data, binding, account, file and resource events, each method carrying the identifiers and codes
 * of one event.
 */
package com.galdarix.uhome.control.cloud.handler;

public interface CloudCallback {

    void onStatusChanged(long errno, int connState);

    void onDeviceEvent(long errno, String devId, int devOL);

    /**
     * msgLen and msgHigh are Strings here, while onDeviceCommandResult takes msglen as an int, so
     * implementations cannot assume one type for same-named parameters.
     */
    void onDeviceData(long rcv, String msgLen, String msgHigh, int version);

    void onSessionEnd(String token);

    void onDeviceOffline(String did, int errno);
    void onDeviceError(String devId, int protocol, int devSt);
    void onDeviceCommandResult(String did, int errno, int msglen, String msgHigh, int version);
    void onDeviceReport(String devId, int errno, String msgLen, int version, String msgHigh);
    void onDeviceToggle(String devId, int errno, boolean state, String version);
    void onDeviceBound(String did, String token);

    void onAccountInfo(String userId, String phone, String email, String nickName, String avatar, String location);
    void onFileUploaded(String fileId, String url, String fileName, String position, long size, int version);
    void onResourceUpdate(String fileId, String devId, String url, int protocol, int resType, String msgLen);
    void onTokenRemoved(String did);
    void onDeviceRemoved(String devId, int errno);
    void onDeviceRefreshed(String did, int errno);
}
