/*
 * Sends WeChat pay and mini program launch requests. Both public methods hand their request to one
 * helper, which builds a WeChat API object for the given app id on the activity and sends the
 * request.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends the requests through the WeChat open SDK under the app id.
 */
public class UmProviderImpl implements UmProvider {

    @Override
    public void wxPay(Activity activity, String appId, PayReq req) {
        send(activity, appId, req);
    }

    @Override
    public void pullUpWxMiniProgram(Activity activity, String appId, WXLaunchMiniProgram.Req req) {
        send(activity, appId, req);
    }

    /**
     * A new API object is created on every call; none is kept between requests.
     */
    private void send(Activity activity, String appId, BaseReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // sendReq's boolean says whether the request was handed off to WeChat. It is only logged,
        // so a false value reaches no caller.
        boolean sent = api.sendReq(req);
        UpUmengPluginLog.logger().info("UmProviderImpl sendReq {} sent={}", req.getClass().getSimpleName(), sent);
    }
}
