/*
 * All the work is in preInit, which hands the Application to the flutter plugin package's
 * FlutterBoostInit of the same simple name; initialize does nothing.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;

/**
 * flutterBoost 初始化
 */
public class FlutterBoostInit implements IUpInit {
    @Override
    public void preInit(Application context) {
        com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterBoostInit.initFlutterBoost(context);
    }

    @Override
    public void initialize(Application context) {

    }
}
