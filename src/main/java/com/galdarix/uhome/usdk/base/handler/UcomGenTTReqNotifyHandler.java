/*
 * Answers an incoming TT request notify. Every field of the notify is copied into a new
 * UcomGenTTReq, the request is sent through BusinessCenter with SDKBaseNativeService as sender,
 * and the response is then forwarded to notifyUcomGenTT.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.notify.UcomGenTTReqNotify;
import com.galdarix.uhome.usdk.base.json.req.UcomGenTTReq;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;

public class UcomGenTTReqNotifyHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify basicNotify) {
        UcomGenTTReqNotify ucomGenTTReqNotify = (UcomGenTTReqNotify) basicNotify;
        uSDKLogger.i("receive ucomGenTTReqNotify<%s>", ucomGenTTReqNotify.toString());

        UcomGenTTReq ucomGenTTReq = new UcomGenTTReq();
        ucomGenTTReq.setDevId(ucomGenTTReqNotify.getDevId());
        ucomGenTTReq.setTraceId(ucomGenTTReqNotify.getTraceId());
        ucomGenTTReq.setFrom(ucomGenTTReqNotify.getFrom());
        ucomGenTTReq.setBroadcast(ucomGenTTReqNotify.getBroadcast());
        ucomGenTTReq.setModule(ucomGenTTReqNotify.getModule());
        ucomGenTTReq.setTt_version(ucomGenTTReqNotify.getTt_version());
        ucomGenTTReq.setTt_config(ucomGenTTReqNotify.getTt_config());
        ucomGenTTReq.setTt_bizType(ucomGenTTReqNotify.getTt_bizType());
        ucomGenTTReq.setTt_data(ucomGenTTReqNotify.getTt_data());
        // The request reuses the notify's sn rather than taking a fresh one from
        // RequestHandler.getEventNumber.
        ucomGenTTReq.setSn(ucomGenTTReqNotify.getSn());
        ucomGenTTReq.setNativeSender(SDKBaseNativeService.getInstance());

        // 20 is passed as the timeout argument to sendRequest.
        final int UCOM_GEN_TT_TIMEOUT = 20;
        // The response callback hands the BasicResp to the same notifyUcomGenTT entry point that
        // UcomGenTTNotifyHandler uses.
        BusinessCenter.newInstance().sendRequest(ucomGenTTReq, UCOM_GEN_TT_TIMEOUT,
                (BasicResp resp) ->
                        BusinessCenter.newInstance().notifyUcomGenTT(resp));
    }
}
