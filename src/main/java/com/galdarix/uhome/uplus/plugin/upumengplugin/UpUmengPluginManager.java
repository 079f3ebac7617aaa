/*
 * Wires this plugin into the host once: the first init() call registers four JS action names
 * against action classes in PluginActionManager, installs the default Um and app-util providers,
 * forwards activity results to UMShareAPI, passes WeChat pay and mini-program results from
 * UmengFoundationManager on to UmWxResultNotifyManager, and loads the social config. Actions reach
 * the providers through this singleton, so init() has to run before any action executes, or the
 * provider getters return null. Providers set through the setters before init() are replaced by
 * the defaults, and later init() calls do nothing.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.umengfoundation.UmengFeatureConfig;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.impl.AppUtilProviderImpl;
import com.galdarix.uhome.uplus.plugin.upumengplugin.impl.UmProviderImpl;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.AppUtilsProvider;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 三方插件
 */
public class UpUmengPluginManager implements ManagerInitInterface {

    /**
     * Guards init(); compareAndSet lets only the first caller do the registration, even when
     * several threads call at once.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Both providers stay null until init() or a setter assigns them, and the actions use them
     * without a null check.
     */
    private UmProvider umProvider;
    private AppUtilsProvider appUtilsProvider;
    /**
     * Public and mutable; null until init() loads the UMengSocialGroup config, after which it
     * holds whatever optConfigData returned.
     */
    public UmengFeatureConfig umengFeatureConfig;

    /**
     * Holder idiom: the JVM builds the instance when getInstance() first touches this class, and
     * class-initialization locking makes that lazy construction thread-safe.
     */
    private static final class Singleton {
        private static final UpUmengPluginManager instance = new UpUmengPluginManager();
    }

    public void setUmProvider(UmProvider umProvider) {
        this.umProvider = umProvider;
    }

    public UmProvider getUmProvider() {
        return this.umProvider;
    }

    public AppUtilsProvider getAppUtilsProvider() {
        return appUtilsProvider;
    }

    public void setAppUtilsProvider(AppUtilsProvider appUtilsProvider) {
        this.appUtilsProvider = appUtilsProvider;
    }

    /**
     * Private so getInstance() is the only way to obtain the manager.
     */
    private UpUmengPluginManager() {
    }

    public static UpUmengPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        // On the second and later calls compareAndSet returns false and the whole block is
        // skipped.
        if (isInit.compareAndSet(false, true)) {


            UpUmengPluginLog.initialize();

            //社会化分享及登录
            PluginActionManager.getInstance()
                    .appendActionClassString("socialLoginForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpSocialLoginAction");

            //检查是否安装了应用
            PluginActionManager.getInstance()
                    .appendActionClassString("checkAppIsInstalledForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpCheckAppInstalledAction");

            //拉起支付流程
            PluginActionManager.getInstance()
                    .appendActionClassString("pullUpPaymentFlowForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxPayAction");

            //拉起小程序
            PluginActionManager.getInstance()
                    .appendActionClassString("pullUpMiniProgramForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxMiniProgramAction");


            //注册社会化登录 支付拉起完成后发回到app结果回调 call back
            setUmProvider(new UmProviderImpl());

            // Runs after the action registrations and overwrites any providers a caller set before
            // init().
            setAppUtilsProvider(new AppUtilProviderImpl());

            //添加微信授权登录回调
            ActivityResultManager.getInstance().put(new OnActivityResult() {
                // Hands every activity result the host dispatches to UMShareAPI, so social login
                // flows started through that SDK receive their outcome.
                @Override public void onGetResult(Context context, int requestCode, int resultCode, Intent data) {
                    UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
                }
            });

            //添加微信支付监听
            UmengFoundationManager.getInstance().appendPayResultCallBack(new WxPayResultCallBack() {
                // The pay code is passed on unchanged to UmWxResultNotifyManager, where
                // UpWxPayAction installs its result subject.
                @Override public void notifyWxPayResult(int code) {
                    UmWxResultNotifyManager.getInstance().notifyWxResult(code);
                }
            });


            //添加微信小程序拉起监听
            UmengFoundationManager.getInstance().appendLauncherResultCallBack(new WxLauncherResultCallBack() {
                // The launcher's extra data string goes on unchanged; UpWxMiniProgramAction parses
                // it as JSON with errCode and extraData.
                @Override public void notifyWxResult(String extraData) {
                    UmWxResultNotifyManager.getInstance().notifyLaunchMiniProgramResult(extraData);
                }
            });


            //初始化友盟配置文件
            umengFeatureConfig = UpConfigManager.getInstance().optConfigData("UMengSocialGroup",UmengFeatureConfig.class);
        }
    }


}
