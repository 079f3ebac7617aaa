package com.galdarix.uhome.nebula.authorize;

import android.content.Context;

import com.galdarix.uhome.nebula.authorize.webchat.UpWechatModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers the authorize modules with the container once per process (optional plugin
 * "nebula-authorize" of NebulaManager). Of them only the WeChat module is in the tree.
 */
public class NebulaAuthorizeManager {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private NebulaAuthorizeManager() {
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            MPNebula.registerH5Plugin(UpWechatModule.class.getName(), null, "page",
                    new String[]{UpWechatModule.WECHAT_PAY, UpWechatModule.WECHAT_LAUNCH_MINI_PROGRAM});
        }
    }
}
