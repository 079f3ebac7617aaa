/*
 * A single shared INativeSender for the password-free flow. It passes NoPasswordRxAckReq requests
 * to ConfigNative's rx-ack start and exposes a matching stop. The native layer's user packages are
 * routed to a MessageCommunication instance, set up once in the constructor.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

public class NoPasswordSender implements INativeSender {
    private ConfigNative configNative;

    private static class SenderHolder {
        private static NoPasswordSender instance = new NoPasswordSender();
    }

    public static NoPasswordSender getInstance() {
        return SenderHolder.instance;
    }

    private NoPasswordSender() {
        configNative = new ConfigNative();
        // Wired once at construction, before any request can be sent through this sender.
        configNative.setUserPackageReceive(MessageCommunication.newInstance());
    }

    public int startRxAck2(int sn, String devId, String typeId, int timeout) {
        // Null ids become empty strings before the native call and in the log lines.
        String d = devId == null ? "" : devId;
        String t = typeId == null ? "" : typeId;

        uSDKLogger.d("CFG&BD", "NOPWD", "startRxAck(%d,%s,%s,%d).", sn, d, t, timeout);

        int ret = configNative.startRxAck(sn, d, t, timeout);

        uSDKLogger.d("CFG&BD", "NOPWD", "startRxAck(%d,%s,%s,%d) ret %d", sn, d, t, timeout, ret);

        return ret;
    }

    public int stopRxAck2() {
        uSDKLogger.d("CFG&BD", "NOPWD", "stopRxAck().");

        int ret = configNative.stopRxAck();

        uSDKLogger.d("CFG&BD", "NOPWD", "stopRxAck() ret %d", ret);

        return ret;
    }

    @Override
    public int sendReq(BasicReq basicReq) {
        try {
            // A null request or any other request type raises ConfigException with code 2; that
            // error is logged, and its code is returned as the send result.
            if(basicReq == null) {
                throw new ConfigException(2, "null request type");
            }

            if(!(basicReq instanceof NoPasswordRxAckReq)) {
                throw new ConfigException(2, "wrong request type");
            }

            NoPasswordRxAckReq req = (NoPasswordRxAckReq) basicReq;

            return startRxAck2(req.getSn(), req.getDevId(), req.getTypeId(), req.getTimeout());
        }
        catch(ConfigException e) {
            e.logError();
            return e.getErrorCode();
        }
        catch (Exception excp) {
            // Any other exception is logged as a warning, and 0 is returned.
            uSDKLogger.w("sendReq excp -> %s", excp);
            return 0;
        }
    }
}
