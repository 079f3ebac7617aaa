package com.galdarix.uhome.nebula.authorize.webchat.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayDelegate;

/**
 * Action "launchWxMiniProgram" of the H5 container: opens the mini program the page names
 * ("miniProgramId", optional "path") through the WeChat delegate and answers with its result.
 */
public class NebulaLaunchWxMiniProgram extends UpPluginAction<UpWxPayDelegate, H5Event, H5BridgeContext> {

    private final Activity activity;

    public NebulaLaunchWxMiniProgram(Activity activity) {
        super("launchWxMiniProgram");
        this.activity = activity;
    }

    @Override
    public void execute(H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        delegate.launchWxMiniProgram(activity, NebulaHelper.optString(param, "miniProgramId", ""),
                NebulaHelper.optString(param, "path", ""), createBaseCallback(context));
    }
}
