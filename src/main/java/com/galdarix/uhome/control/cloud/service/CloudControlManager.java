/*
 * Process-wide entry point that forwards user, device and control calls to one CloudControlNative.
 * The holder builds a single manager on the first getInstance call. Its constructor gives the
 * native layer a message receiver and registers the manager with the business center under
 * "cloud-control". Requests sent through that sender reach sendReq, which turns each request into
 * JSON for devControl. Most methods hand back the native int result unchanged.
 */
package com.galdarix.uhome.control.cloud.service;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.service.SDKBaseService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

public class CloudControlManager implements INativeSender {

    private final CloudControlNative nativeControl = new CloudControlNative();

    /**
     * Private, so the holder's instance is the only one, and the receiver setup and registration
     * run once, on first access.
     */
    private CloudControlManager() {
        nativeControl.setUserPackageReceive(MessageCommunication.newInstance());

        BusinessCenter.newInstance().registerNativeSender("cloud-control", this);
    }

    public static CloudControlManager getInstance() {
        return InstanceHolder.instance;
    }

    public int createUser(String user, int magic, String appId, String deviceList, int deviceCount) {
        // Supplies the profile handle from the SDK base service, passes this magic into the native
        // type slot, and fixes the native magic argument at 0.
        return nativeControl.userCreate(SDKBaseService.getInstance().getProfileHandle(),
                magic, 0, user, appId, deviceList, deviceCount);
    }

    public int createUserV2(String user, int magic, String appId, String deviceList, int deviceCount, String key1, String key2, String param) {
        // Same argument mapping as createUser, with the two keys and param appended.
        return nativeControl.userCreateV2(SDKBaseService.getInstance().getProfileHandle(),
                magic, 0, user, appId, deviceList, deviceCount, key1, key2, param);
    }

    @Deprecated
    public int setUserToken(String token) {
        return nativeControl.userSetToken(token);
    }

    public int setUserTokenV2(String token, int reserved1, int reserved2) {
        return nativeControl.userSetTokenV2(token, reserved1, reserved2);
    }

    public void deleteUser() {
        nativeControl.userDelete();
    }

    public int loginDevice(String deviceId, String magic, String extra1, int extra2, String extra3) {
        // Maps deviceId, magic and extra3 onto devLoginV3's three parameters in that order.
        return nativeControl.devLoginV3(deviceId, magic, extra3);
    }

    public int logoutDevice(String key) {
        return nativeControl.devLogout(key);
    }

    public int startUser() {
        return nativeControl.userStart();
    }

    public int stopUser() {
        return nativeControl.userStop();
    }

    public long getHandle() {
        return nativeControl.getHandle();
    }

    public void sendHttpResponse(int type, int errCode, String resp, long sn) {
        nativeControl.sendHttpResp(type, errCode, resp, sn);
    }

    @Override
    public int sendReq(BasicReq req) {
        // Serializes the request with its own buildJson and hands the string to native control;
        // the native int is returned as is.
        String bodyVal = req.buildJson();
        return nativeControl.devControl(bodyVal);
    }

    public int getCaeCloudState() {
        return nativeControl.caeCloudState();
    }

    public String signBySdkKey(String appId, String digestAlgo, String deviceUID,
                               String pkVal, String sdkKey, String snVal, String tsVal){
        return nativeControl.SignBySdkKey(appId,digestAlgo,deviceUID,pkVal,sdkKey,snVal,tsVal);
    }

    /**
     * Holder idiom: the nested class is initialized on first use, so the single manager is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static CloudControlManager instance = new CloudControlManager();
    }

}
