/*
 * Sets up resource management during kit initialization. It records the launch-privacy answer,
 * then starts the resource kit with a tracker, an environment and an update interval, and presets
 * two bundled config-file packages. It also applies a remote toggle, parsed with Gson into
 * UpResourceToggle and written into UpResourceInjection and the static
 * UpResourceDownloadHelper.sDelayFinishDownload. The toggle routine runs once at init and again
 * whenever FunctionToggleModle refreshes toggles.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.application.entity.UpResourceToggle;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.baseInit.UpResourceTrackerImpl;
import com.galdarix.uhome.uplus.features.config.FunctionToggleModle;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadHelper;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UPResourceConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_resource";

    /**
     * Key under which UpConfigManager holds the JSON toggle for remote resource loading and
     * delayed download finishing.
     */
    private static final String UP_RESOURCE_TOGGLE = "UPResource";

    public UPResourceConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        // The privacy flag is set before initUpResource, so it is already in place when the module
        // is initialized.
        boolean privacyAgree = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        Log.logger().info("init resource isPrivacyAgree={}",privacyAgree);
        //资源管理of隐私协议设置
        UpResourceInjection.getInstance().setPrivacyAgree(privacyAgree);

        UPlusKitResourceParam param = new UPlusKitResourceParam();
        param.setTracker(new UpResourceTrackerImpl());
        // Gray builds use the gray resource environment; every other build uses CHINA.
        if(AppUtils.isGrayMode()){
            param.setEnv(UpResourceEnv.CHINA_GRAY);
        }else {
            param.setEnv(UpResourceEnv.CHINA);
        }
        param.setInterval(initKitParam.getUpResourceUpdateInterval());
        uPlusKit.initUpResource(param);

        // Runs after initUpResource; hainerPresetResPkg looks up installed versions through
        // UpResourceInjection.provideManager().
        presetHainerList(application);
        /**
         * 资源管理开关 刷新
         */
        new FunctionToggleModle().saveFunctionToggle(()->{ setUpResourceToggle(); });
        // 初始化手动调用
        setUpResourceToggle();
    }

    /**
     * A missing toggle or a null parse leaves the current settings untouched. Any exception, such
     * as malformed JSON, is caught and logged, so initialization carries on.
     */
    private void setUpResourceToggle() {
        try {
            Object functionToggle = UpConfigManager.getInstance().optFunctionToggle(UP_RESOURCE_TOGGLE);
            if (functionToggle != null) {
                // The toggle comes back as an untyped Object, so its toString() form is parsed as
                // JSON.
                UpResourceToggle upResourceToggle = new Gson().fromJson(functionToggle.toString(), UpResourceToggle.class);
                if (upResourceToggle != null) {
                    UpResourceInjection.getInstance().setSupportRemoteUrlResList(upResourceToggle.loadRemoteResource);
                    UpResourceDownloadHelper.sDelayFinishDownload = upResourceToggle.delayFinishDownload;
                }
            }
        } catch (Exception e) {
            Log.logger().error("setUpResourceToggle exception: {}", e.toString());
        }
    }

    /**
     * 在application中本地资源预设hainer 二级包 hainer路由和hainer转发
     * @param application Application
     */
    private void presetHainerList(Application application) {
        String hainerRouteConfig = "androidHainerRouteConfig";
        String hainerBridge = "androidHainerBridge";
        hainerPresetResPkg(application, UpResourceType.CONFIG_FILE, hainerRouteConfig);
        hainerPresetResPkg(application, UpResourceType.CONFIG_FILE, hainerBridge);
    }

    private void hainerPresetResPkg(Application application, UpResourceType upResourceType, String upResKey) {
        UpResourceInfo latestInstalledInfo = UpResourceInjection.provideManager().getLatestInstalledInfo(upResourceType, upResKey);
        // With an active installed version the preset is fire-and-forget on a computation thread
        // and the caller is not blocked. Otherwise it runs synchronously, so the package is preset
        // before configParamAndExecute returns.
        if (latestInstalledInfo != null && latestInstalledInfo.isActive()) {
            // 已有激活版本时在计算线程异步预置
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    UpResourceInjection.syncPresetResPkg(application, upResourceType, upResKey);
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } else {
            UpResourceInjection.syncPresetResPkg(application, upResourceType, upResKey);
        }
    }

}
