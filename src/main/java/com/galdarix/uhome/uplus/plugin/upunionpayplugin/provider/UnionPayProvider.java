package com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider;

import android.app.Activity;
import android.content.Context;

/**
 * The UnionPay client the plugin's actions use.
 */
public interface UnionPayProvider {

    /**
     * Whether the UnionPay payment app is installed.
     */
    boolean isUnionPayInstalled(Context context);

    /**
     * Starts paying the order's transaction number in the mode ("00" production, "01" test); false
     * when the payment could not be started. The outcome arrives as an activity result.
     */
    boolean startPay(Activity activity, String tn, String mode);
}
