/*
 * Lancet inserts code into the mPaaS H5 container: H5Utils.getH5ProviderManager yields null until
 * isMpaasInited is set, and each H5Activity lifecycle method logs its name, runs the original body
 * and swallows any exception it throws. onCreate also checks isAppInited after the original body
 * and restarts the whole app through MpaasBugFixUtil when the app was not initialised.
 */
package com.galdarix.uhome.uplus.hook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.nebula.provider.H5ProviderManager;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class H5ActivityTool {

    @Insert(value = "getH5ProviderManager")
    @TargetClass(value = "com.alipay.mobile.nebula.util.H5Utils")
    public static H5ProviderManager getH5ProviderManager() {
        try {
            // Callers get null instead of a provider manager while mPaaS is not initialised, and
            // also when the original call throws.
            if (!MpaasBugFixUtil.isMpaasInited.get()) {
                Log.e("H5ActivityTool", "getH5ProviderManager return null");
                return null;
            }
            return (H5ProviderManager) Origin.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    @Insert(value = "attachBaseContext")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void attachBaseContext(Context newBase) {
        try {
            Log.e("H5ActivityTool", "===========attachBaseContext==========");
            // Exceptions from the original body are printed and dropped, so the activity carries
            // on instead of crashing; the same pattern repeats in every hook below.
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "onCreate")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onCreate(Bundle savedInstanceState) {
        try {
            Log.e("H5ActivityTool", "===========onCreate==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("H5ActivityTool", "UplusApplication.isAppInited = " + MpaasBugFixUtil.isAppInited);
        // This check runs even when the original onCreate threw; reStartApp kills the current
        // process, so nothing after it in this activity runs.
        if (!(MpaasBugFixUtil.isAppInited.get())){
            // 重启APP
            MpaasBugFixUtil.reStartApp();
        }
    }

    @Insert(value = "onStart")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onStart() {
        try {
            Log.e("H5ActivityTool", "===========onStart==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "onResume")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onResume() {
        try {
            Log.e("H5ActivityTool", "===========onResume==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "onStop")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onStop() {
        try {
            Log.e("H5ActivityTool", "===========onStop==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "onPause")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onPause() {
        try {
            Log.e("H5ActivityTool", "===========onPause==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "finish")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void finish() {
        try {
            Log.e("H5ActivityTool", "===========finish==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Insert(value = "onDestroy")
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    public void onDestroy() {
        try {
            Log.e("H5ActivityTool", "===========onDestroy==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
