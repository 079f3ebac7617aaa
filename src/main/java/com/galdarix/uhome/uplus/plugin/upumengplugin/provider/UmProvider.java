package com.galdarix.uhome.uplus.plugin.upumengplugin.provider;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Sends the Umeng plugin's requests to WeChat; the outcome comes back through
 * UmWxResultNotifyManager.
 */
public interface UmProvider {

    void wxPay(Activity activity, String appId, PayReq req);

    void pullUpWxMiniProgram(Activity activity, String appId, WXLaunchMiniProgram.Req req);
}
