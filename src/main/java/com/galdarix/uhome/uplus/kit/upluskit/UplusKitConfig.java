/*
 * Lazily built singleton whose onPrivacyAgree starts single-end logout monitoring by observing
 * network and app lifecycle.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient.SingleEndedLogout;

/**
 * @Description app uplus吉特配置 ，一旦调用其中的任意一个方法，就表示用户同意了隐私政策协议。
 * 1.注意相应的方法，调用后立即启动相应任务。
 */
public class UplusKitConfig {

    private static final String TAG = UplusKitConfig.class.getSimpleName();


    public static UplusKitConfig getInstance() {
        return UplusKitConfig.Holder.instance;
    }

    private UplusKitConfig() {
        //do nothing
    }


    /**
     * Loaded on the first getInstance call, so the instance is created lazily and once by class
     * initialization.
     */
    private static class Holder {
        private static final UplusKitConfig instance = new UplusKitConfig();
    }

    /**
     * 用户同意隐私政策协议“后”调用
     */
    public void onPrivacyAgree() {
        //开启单端互踢。
        singleEndedKick();
    }


    /**
     * 单端互踢
     */
    private void singleEndedKick() {
        // Each onPrivacyAgree call creates and starts a new observer; no reference is kept here.
        SingleEndedLogout logout = new SingleEndedLogout();
        logout.observeNetworkAndAppLifecycle();
    }


}
