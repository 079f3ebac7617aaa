/*
 * Stand-in for the mPaaS application framework's QuinoxlessApplication (mPaaS is not served by any
 * registry here). The manifest names this class as the application; it creates the
 * QuinoxlessApplicationLike named by the meta-data "mpaas.quinoxless.extern.application" and hands
 * it attachBaseContext, onCreate, onConfigurationChanged and, once the user has agreed to the
 * privacy terms, the framework-ready callback. Like the framework's start, it hands the application to
 * LauncherApplicationAgent, where the framework's services (e.g. MPNebula) find their context.
 */
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Builds the delegate in attachBaseContext, after the context is handed to
 * LauncherApplicationAgent. In onCreate it sends the framework-ready callback at once, or on the
 * first privacy-agreed broadcast, which unregisters itself. finishFrameworkInit's flag keeps that
 * callback to one call. With no meta-data entry, every callback is skipped. A named class that
 * cannot be loaded throws IllegalStateException.
 */
public class QuinoxlessApplication extends Application {

    public static final String META_EXTERN_APPLICATION = "mpaas.quinoxless.extern.application";

    private QuinoxlessApplicationLike applicationLike;
    private boolean frameworkInitFinished;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LauncherApplicationAgent.getInstance().setApplicationContext(this);
        applicationLike = createApplicationLike(base);
        if (applicationLike != null) {
            applicationLike.attachApplication(this);
            applicationLike.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (applicationLike == null) {
            return;
        }
        applicationLike.onCreate();
        if (QuinoxlessPrivacyUtil.isUserAgreed(this)) {
            finishFrameworkInit();
        } else {
            IntentFilter filter = new IntentFilter(QuinoxlessPrivacyUtil.ACTION_PRIVACY_AGREED);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unregisterReceiver(this);
                    finishFrameworkInit();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    public QuinoxlessApplicationLike getApplicationLike() {
        return applicationLike;
    }

    private void finishFrameworkInit() {
        if (!frameworkInitFinished) {
            frameworkInitFinished = true;
            applicationLike.onMPaaSFrameworkInitFinished();
        }
    }

    private static QuinoxlessApplicationLike createApplicationLike(Context base) {
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(META_EXTERN_APPLICATION);
            if (className == null) {
                return null;
            }
            return (QuinoxlessApplicationLike) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the application named by " + META_EXTERN_APPLICATION, e);
        }
    }
}
