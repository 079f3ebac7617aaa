/*
 * Singleton that owns one SDKBaseNative and exposes its native calls. The constructor points the
 * native object's receive side at MessageCommunication.newInstance(), so every incoming native
 * message flows there. sendReq serializes a BasicReq with buildJson, and sendResp forwards
 * ready-made JSON; both end in the native sendRequest. The crypto helpers pass RequestHandler's
 * current event number as the serial number.
 */
package com.galdarix.uhome.usdk.base.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.INativeStrSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

/**
 * <pre>
 *     desc   : SDK基础service
 * </pre>
 */

public class SDKBaseNativeService implements INativeSender, INativeStrSender {

    private SDKBaseNative mBaseNative;

    static final class SingleInstanceHolder {
        private static SDKBaseNativeService instance = new SDKBaseNativeService();
    }

    public static SDKBaseNativeService getInstance() {
        return SingleInstanceHolder.instance;
    }

    private SDKBaseNativeService() {
        mBaseNative = new SDKBaseNative();
        // The receiver is set at construction, so it is in place before any init call.
        mBaseNative.setUserPackageReceive(MessageCommunication.newInstance());
    }

    //初始化
    public int init() {
        return mBaseNative.init();
    }

    //反初始化
    public int unInit() {
        return mBaseNative.unInit();
    }

    public long getProfileHandle() {
        return mBaseNative.getProfileHandle();
    }

    @Override
    public int sendReq(BasicReq profile) {
        // A null profile throws NullPointerException here, before any native call.
        String json = profile.buildJson();
        return mBaseNative.sendRequest(json);
    }

    @Override
    public int sendResp(String sendJson) {
        // Null or blank JSON returns 0 without reaching the native layer.
        if (StringUtil.isNullOrBlank(sendJson)) {
            uSDKLogger.d("SDKBaseNativeService send json is null");
            return 0;
        }
        uSDKLogger.d("SDKBaseNativeService send json : %s", sendJson);
        return mBaseNative.sendRequest(sendJson);
    }

    /**
     * MD5算法加密
     */
    public byte[] ussMD5(byte[] in) {
        return mBaseNative.ussMD5_16(in);
    }

    /**
     * 加密
     */
    public byte[] ussEncrypt(byte[] srcData, byte[] key) {
        // The serial number is read from RequestHandler at the moment of each call; callers supply
        // only the data and the key.
        int curEventNumber = RequestHandler.getInstance().getEventNumber();
        return mBaseNative.ussEncryptWithSn(srcData, curEventNumber, key);
    }

    /**
     * 解密
     */
    public byte[] ussDecrypt(byte[] srcData, byte[] key) {
        int curEventNumber = RequestHandler.getInstance().getEventNumber();
        return mBaseNative.ussDecryptWithSn(srcData, curEventNumber, key);
    }
}
