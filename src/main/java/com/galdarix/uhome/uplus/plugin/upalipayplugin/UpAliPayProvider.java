/*
 * Supplies Alipay SDK task objects bound to an Activity, on behalf of AliPayManager.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

public interface UpAliPayProvider {

    PayTask getPayTask(Activity activity);

    AuthTask getAuthTask(Activity activity);

}
