package com.galdarix.uhome.uplus.plugins.wxpay;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upumengplugin.model.WxPayParam;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * What the WeChat plugin does for the pages: pay an order and open a WeChat mini program; each
 * answers its callback once.
 */
public interface UpWxPayDelegate {

    void wxPay(Activity activity, WxPayParam payParam, UpBaseCallback<String> callback);

    void launchWxMiniProgram(Activity activity, String miniProgramId, String path, UpBaseCallback<String> callback);
}
