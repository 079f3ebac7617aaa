/*
 * Sets up the Umeng analytics and social-sharing SDKs once per process and routes share requests
 * and WeChat results. initUmengFoundation reads the UMengSocialGroup config and decrypts each
 * platform credential with an IV from global config. It then registers the platforms and file
 * providers and sets the share options. share calls it first, stores the request in a map under a
 * string id, and starts UmengShareActivity with that id, which removeAction takes. Pay and
 * launcher results come in through notifyPayResult and notifyLauncherResult, which pass each value
 * to the registered listeners.
 */
package com.galdarix.uhome.umengfoundation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.umengfoundation.activity.UmengShareAction;
import com.galdarix.uhome.umengfoundation.activity.UmengShareActivity;
import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.umengfoundation.utils.UmengFoundationUtil;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The holder class creates the single instance the first time getInstance is called, and class
 * initialization runs it only once.
 */
public class UmengFoundationManager {
    public static final String UMENG_SHARE_ACTION_ID = "umengShareActionId";
    /**
     * Guards initUmengFoundation: compareAndSet lets only the first caller run the setup, even
     * when callers race.
     */
    private final AtomicBoolean isInitUmeng = new AtomicBoolean(false);

    /**
     * Set only by the first initUmengFoundation call; getContext returns null before that.
     */
    private Context context;
    /**
     * Pending share requests keyed by the id that share creates; an entry stays here until
     * removeAction takes it out.
     */
    private final Map<String, UmengShareAction> umengShareActionMap = new ConcurrentHashMap<>();
    //支付回调
    private CopyOnWriteArrayList<WxPayResultCallBack> payResultCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Both listener lists are copy-on-write, so a notify loop walks a snapshot, and adding or
     * removing a listener during a callback does not change the loop in progress.
     */
    private CopyOnWriteArrayList<WxLauncherResultCallBack> launcherResultCallBacks = new CopyOnWriteArrayList<>();
    private UmengFoundationManager() {
    }

    private static final class Singleton {
        private static final UmengFoundationManager INSTANCE = new UmengFoundationManager();
    }

    public static UmengFoundationManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Config group read into UmengFeatureConfig; if the group or a platform entry is missing, that
     * platform is not registered.
     */
    private static final String CONFIG_UMENG_SOCIAL_GROUP = "UMengSocialGroup";

    /**
     * Global config key whose value is the IV used to decrypt every platform credential.
     */
    private static final String CONFIG_IV_KEY = "aesIV";

    public Context getContext() {
        return context;
    }

    public void initUmengFoundation(Application app) {
        // Only the first call has any effect; later calls return at once, even when they pass a
        // different Application.
        if (isInitUmeng.compareAndSet(false, true)) {
            this.context = app;
            UMConfigure.preInit(app, "", "");
            // The app key comes from the UMENG_APPKEY meta-data lookup and the channel from
            // AppUtils; the last argument is an empty string.
            UMConfigure.init(app, UmengFoundationUtil.getMetaData("UMENG_APPKEY"), AppUtils.getAppChannel(),
                    UMConfigure.DEVICE_TYPE_PHONE, "");

            UmengFeatureConfig  config = UpConfigManager.getInstance().optConfigData(CONFIG_UMENG_SOCIAL_GROUP, UmengFeatureConfig.class);

            // A platform is registered only when its entry exists. A null key or secret inside an
            // entry is still decrypted, because decodeByRust turns null into an empty string.
            if (config != null && config.weChat != null) {
                PlatformConfig.setWeixin(decodeByRust(config.weChat.weChatAppKey), decodeByRust(config.weChat.weChatAppSecret));
            }
            if (config != null && config.sinaWeibo != null) {
                // The redirect value from config is used as a name for getMetaData, not as the URL
                // itself.
                PlatformConfig.setSinaWeibo(
                        decodeByRust(config.sinaWeibo.sinaAppKey),
                        decodeByRust(config.sinaWeibo.sinaAppSecret),
                        UmengFoundationUtil.getMetaData(config.sinaWeibo.sinaRedirectUrl)
                );
            }
            if (config != null && config.qq != null) {
                PlatformConfig.setQQZone(decodeByRust(config.qq.qqAppKey), decodeByRust(config.qq.qqAppSecret));
            }

            // All three platforms share one FileProvider authority built from the package name;
            // for example, package a.b gives a.b.umengfoundation.fileprovider.
            String packageName = app.getApplicationContext().getPackageName();
            PlatformConfig.setSinaFileProvider(String.format("%s.umengfoundation.fileprovider", packageName));
            PlatformConfig.setWXFileProvider(String.format("%s.umengfoundation.fileprovider", packageName));
            PlatformConfig.setQQFileProvider(String.format("%s.umengfoundation.fileprovider", packageName));
            UMConfigure.setLogEnabled(false);

            UMShareAPI umShareAPI = UMShareAPI.get(app);
            UMShareConfig config1 = new UMShareConfig();
            config1.isNeedAuthOnGetUserInfo(true);
            umShareAPI.setShareConfig(config1);
            Config.isJumptoAppStore = false;
            Tencent.setIsPermissionGranted(true);
        }
    }

    // 追加支付结果监听
    public void appendPayResultCallBack(WxPayResultCallBack callBack) {
        // A null listener is ignored, and a listener already present (compared by equals) is not
        // added again, so each listener is notified once per result.
        if (null == callBack) return;
        if ( payResultCallBacks == null){
           payResultCallBacks = new CopyOnWriteArrayList<>();
        }
        if (!payResultCallBacks.contains(callBack))
            payResultCallBacks.add(callBack);
    }

    // 移除支付结果监听器
    public void removePayResultCallBack(WxPayResultCallBack callBack) {
        // Removing null, or a listener that was never added, does nothing.
        if (null == callBack) return;
        if (payResultCallBacks != null) {
            payResultCallBacks.remove(callBack);
        }
    }

    // 追加微信小程序接口回调
    public void appendLauncherResultCallBack(WxLauncherResultCallBack callBack) {
        if (null == callBack) return;
        if (launcherResultCallBacks == null) {
            launcherResultCallBacks = new CopyOnWriteArrayList<>();
        }
        if (!launcherResultCallBacks.contains(callBack))
            launcherResultCallBacks.add(callBack);
    }

    // 移除小程序接口回调
    public void removeLauncherResultCallBack(WxLauncherResultCallBack callBack) {
        if (null == callBack) return;
        if (launcherResultCallBacks != null) {
            launcherResultCallBacks.remove(callBack);
        }
    }

    // 通知微信支付结果
    public void notifyPayResult(int errorCode) {
        // Calls every pay listener in the order they were added, on the caller's thread; if none
        // is registered, the result is dropped.
        if (payResultCallBacks != null && payResultCallBacks.size() > 0) {
            for (WxPayResultCallBack callBack : payResultCallBacks)
                callBack.notifyWxPayResult(errorCode);
        }
    }

    // 通知微信小程序接口回调
    public void notifyLauncherResult(String result) {
        // Passes the result string to each launcher listener in the order they were added; with
        // none registered, nothing happens.
        if (launcherResultCallBacks != null && launcherResultCallBacks.size() > 0) {
            for (WxLauncherResultCallBack callBack : launcherResultCallBacks)
                callBack.notifyWxResult(result);
        }
    }

    // 移除 UmengShareAction
    public UmengShareAction removeAction(String key) {
        // Returns the action stored under an id from share and forgets it, or returns null when
        // the id is unknown or already taken.
        return umengShareActionMap.remove(key);
    }


    public void share(Context context, SHARE_MEDIA platformType,
                      String title, String content, String iconUrl, String targetUrl, UMShareListener umShareListener) {

        // Initializes lazily with the Application stored in AppContext, so
        // AppContext.initApplication must have run before the first share unless
        // initUmengFoundation was already called directly.
        initUmengFoundation(AppContext.getApplication());
        UmengShareAction action = new UmengShareAction(platformType, title, content, iconUrl, targetUrl, umShareListener);
        // The id is the action's hashCode as a decimal string; a later action with an equal
        // hashCode replaces the earlier entry in the map.
        int hashCode = action.hashCode();
        String actionId = String.valueOf(hashCode);
        umengShareActionMap.put(actionId, action);
        Intent intent = new Intent(context, UmengShareActivity.class);
        intent.putExtra(UMENG_SHARE_ACTION_ID, actionId);
        // NEW_TASK lets a context that is not an Activity, such as the Application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Decrypts one credential with the global IV; a null ciphertext becomes an empty string before
     * the call.
     */
    private String decodeByRust(String ciphertext) {
        RustSecurity instance = RustSecurity.INSTANCE;
        String iv = getAesIV();
        if (ciphertext == null) {
            ciphertext = "";
        }
        return instance.aesDecrypt(iv, ciphertext);
    }

    /**
     * Reads the IV from global config; a missing value gives an empty string, and a value that is
     * not a String throws ClassCastException at the cast.
     */
    public static String getAesIV() {
        String aesIvFinal = "";
        Object ivValue = UpConfigManager.getInstance().optGlobalValue(CONFIG_IV_KEY);
        if (ivValue == null) {
            aesIvFinal = "";
        } else {
            aesIvFinal = (String)ivValue;
        }
        return aesIvFinal;
    }

}
