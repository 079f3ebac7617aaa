package com.galdarix.uhome.nebula.authorize.webchat.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upumengplugin.model.WxPayParam;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayDelegate;

/**
 * Action "wechatPay" of the H5 container: reads the order from the page's parameters (the keys the
 * other containers' pay action reads) and hands it to the WeChat pay delegate; the delegate's
 * answer goes to the callback as a JSON result.
 */
public class NebulaOpenWxPay extends UpPluginAction<UpWxPayDelegate, H5Event, H5BridgeContext> {

    private final Activity activity;

    public NebulaOpenWxPay(Activity activity) {
        super("wechatPay");
        this.activity = activity;
    }

    @Override
    public void execute(H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        WxPayParam payParam = new WxPayParam();
        payParam.setPrepayId(NebulaHelper.optString(param, "prepayid", ""));
        payParam.setPartnerId(NebulaHelper.optString(param, "partnerid", ""));
        payParam.setNonceStr(NebulaHelper.optString(param, "noncestr", ""));
        payParam.setTimeStamp(NebulaHelper.optString(param, "timestamp", ""));
        payParam.setSign(NebulaHelper.optString(param, "sign", ""));
        delegate.wxPay(activity, payParam, createBaseCallback(context));
    }
}
