/*
 * Default provider: builds a new PayTask or AuthTask for the given Activity on every call, so no
 * task object is shared between actions.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.impl;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayProvider;

public class UpAliPayImpl implements UpAliPayProvider {

    @Override
    public PayTask getPayTask(Activity activity) {
        return new PayTask(activity);
    }

    @Override
    public AuthTask getAuthTask(Activity activity) {
        return new AuthTask(activity);
    }

}
