/*
 * Holds the process-wide provider that builds Alipay PayTask and AuthTask objects for an Activity.
 * Actions fetch tasks through this singleton, and the provider can be swapped at any time.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.impl.UpAliPayImpl;

public class AliPayManager {

    /**
     * Starts as UpAliPayImpl, so tasks can be built before plugin init. It is replaced only
     * through setSignRequestProvider.
     */
    private UpAliPayProvider aliPayProvider;

    /**
     * The holder class is initialized on the first getInstance call, which creates the instance
     * exactly once, even across threads.
     */
    private static final class SingleHolder {
        private static final AliPayManager instance = new AliPayManager();
    }

    private AliPayManager() {
        aliPayProvider = new UpAliPayImpl();
    }

    public static AliPayManager getInstance() {
        return SingleHolder.instance;
    }

    public void setSignRequestProvider(UpAliPayProvider aliPayProvider) {
        this.aliPayProvider = aliPayProvider;
    }

    public PayTask getPayTask(Activity activity) {
        return aliPayProvider.getPayTask(activity);
    }

    public AuthTask getAuthTask(Activity activity) {
        return aliPayProvider.getAuthTask(activity);
    }

}
