/*
 * Lazily created singleton that owns one ConfigNative, wired at construction to the
 * MessageCommunication receiver, and forwards device bind-info queries to it; sendReq does nothing
 * and returns 0.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

/**
 *<p> Sender of config native api.</p>
 */
public class ConfigNativeSender implements INativeSender {

    private ConfigNative nativeApi;

    private ConfigNativeSender() {
        nativeApi = new ConfigNative();
        nativeApi.setUserPackageReceive(MessageCommunication.newInstance());
    }
    
    public static ConfigNativeSender getInstance() {
        return ConfigNativeSenderHolder.INSTANCE;
    }
    
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees a single construction across threads.
     */
    private static class ConfigNativeSenderHolder {
        private static ConfigNativeSender INSTANCE = new ConfigNativeSender();
    }

    @Override
    public int sendReq(BasicReq basicReq) {
        return 0;
    }

    public String getDeviceBindInfo(String productCode, String deviceTypeCode) {
        // Null codes become empty strings before reaching the native method; for example, (null,
        // "X") is sent as ("", "X").
        String pidm = productCode == null ? "" : productCode;
        String typm = deviceTypeCode == null ? "" : deviceTypeCode;
        return nativeApi.getDeviceBindInfo(pidm, typm);
    }

}
