package com.galdarix.uhome.uplus.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.uplus.plugins.wxpay.PayMessageNotifyManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The page WeChat answers the app's requests at: hands a payment's error code and a mini program's
 * answer (a JSON text with errCode and extraData) to the pages waiting for them, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            UmengFoundationManager.getInstance().notifyPayResult(resp.errCode);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            String result = new JSONObject().fluentPut("errCode", resp.errCode)
                    .fluentPut("extraData", ((WXLaunchMiniProgram.Resp) resp).extMsg).toJSONString();
            UmengFoundationManager.getInstance().notifyLauncherResult(result);
            PayMessageNotifyManager.initialize();
            PayMessageNotifyManager.getInstance().notifyResult(result);
        }
    }
}
