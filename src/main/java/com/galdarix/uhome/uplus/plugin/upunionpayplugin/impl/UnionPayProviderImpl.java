package com.galdarix.uhome.uplus.plugin.upunionpayplugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;

/**
 * UnionPay through its payment app. The UnionPay SDK that hands an order to the app is not part of
 * this build, so no payment is ever started: startPay answers false (unpaid).
 */
public class UnionPayProviderImpl implements UnionPayProvider {

    private static final String UNION_PAY_PACKAGE = "com.unionpay";

    @Override
    public boolean isUnionPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(UNION_PAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean startPay(Activity activity, String tn, String mode) {
        UpUnionPayPluginLog.logger().info("UnionPayProviderImpl startPay tn={} mode={}: no UnionPay SDK, not paid", tn, mode);
        return false;
    }
}
