/*
 * Carries SoftAP requests to a ConfigNative instance of its own, whose user package receiver is a
 * MessageCommunication instance. Init, uninit and request sending all return integer codes, and a
 * ConfigException is logged and turned into its error code instead of being thrown.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

public class SoftApSender implements INativeSender {

    private static class InstanceHolder {
        private static SoftApSender instance = new SoftApSender();
    }

    public static SoftApSender getInstance() {
        return InstanceHolder.instance;
    }

    private ConfigNative configNative;

    private SoftApSender() {
        configNative = new ConfigNative();
        configNative.setUserPackageReceive(MessageCommunication.newInstance());
    }

    /**
     * Returns the OK id unless the native init throws ConfigException, in which case the
     * exception's code is returned after logging.
     */
    public int softApInit() {
        int ret = ErrorConst.RET_USDK_OK.getErrorId();
        try {
            configNative.softAPInit();
        } catch (ConfigException e) {
            e.logError();
            ret = e.getErrorCode();
        }
        return ret;
    }

    public int softApUninit() {
        return configNative.softAPUninit();
    }

    /**
     * Request objects built in SoftApManager name this sender as their native sender. A request is
     * sent as its buildJson output, and the return is the native code or the exception's code.
     */
    @Override
    public int sendReq(BasicReq req) {
        try {
            return configNative.softAPConfig(req.buildJson());
        } catch (ConfigException e) {
            e.logError();
            return e.getErrorCode();
        }
    }

}
