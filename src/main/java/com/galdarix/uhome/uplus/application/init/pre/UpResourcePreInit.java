/*
 * Sets up the resource component at startup. It first records whether the user accepted the launch
 * privacy prompt. It then builds a kit parameter with a tracker, an environment chosen by gray
 * mode and an update interval, and passes it to the kit's initUpResource. Next it syncs two preset
 * config-file packages. Last, it applies the "UPResource" function toggle once and registers the
 * same method as the toggle model's callback. The privacy flag is pushed to UpResourceInjection
 * before the kit is initialized, and both the preset sync and the toggle run only after it.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.application.entity.UpResourceToggle;
import com.galdarix.uhome.uplus.baseInit.InitKitParamFactory;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.UpResourceTrackerImpl;
import com.galdarix.uhome.uplus.features.config.FunctionToggleModle;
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

public class UpResourcePreInit extends Task {
    public static final String TASK_NAME = "UpResourcePreInit";

    private final Application application;


    public UpResourcePreInit(Context context) {
        super(TASK_NAME);
        // The cast throws ClassCastException unless the creator passes the Application instance
        // itself, not an activity or other context.
        this.application = (Application) context;
    }

    @Override
    protected void run(String name) {
        // Read and stored on UpResourceInjection ahead of the kit initialization below, so the
        // flag is already set when initUpResource runs.
        final boolean isPrivacyAgree = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        Log.logger().info("init resource isPrivacyAgree={}", isPrivacyAgree);
        UpResourceInjection.getInstance().setPrivacyAgree(isPrivacyAgree);

        UPlusKitResourceParam param = new UPlusKitResourceParam();
        param.setTracker(new UpResourceTrackerImpl());
        if (AppUtils.isGrayMode()) {
            //灰度环境用灰度配置指定环境
            param.setEnv(UpResourceEnv.CHINA_GRAY);
        }else {
            param.setEnv(UpResourceEnv.CHINA);
        }
        // The refresh interval comes from InitKitParamFactory rather than being fixed here.
        param.setInterval(InitKitParamFactory.getInstance().getUpResourceUpdateInterval());
        UPInitKitInjection.getInstance().getuPlusKit(application).initUpResource(param);
        // Called only after initUpResource has been issued for this param.
        presetHainerList(application);

        // 设置FunctionToggle变动的回调
        FunctionToggleModle modle = new FunctionToggleModle();
        // Registration alone would leave the current toggle unapplied until the next change, hence
        // the direct call that follows.
        modle.saveFunctionToggle(this::setUpResourceToggle);
        setUpResourceToggle();
    }

    private static final String UP_RESOURCE_TOGGLE = "UPResource"; // 功能开关

    /**
     * Looks up the toggle object, parses its toString() text with Gson into UpResourceToggle and
     * copies two flags out. A null config or null parse result leaves the earlier settings
     * untouched. Any exception, such as malformed JSON, is logged and swallowed, so neither
     * startup nor the change callback fails on a bad toggle.
     */
    private void setUpResourceToggle() {
        try {
            Object config = UpConfigManager.getInstance().optFunctionToggle(UP_RESOURCE_TOGGLE);
            if (config != null) {
                UpResourceToggle toggle = new Gson().fromJson(config.toString(), UpResourceToggle.class);
                if (toggle != null) {
                    //是否远程加载资源列表路径
                    UpResourceInjection.getInstance().setSupportRemoteUrlResList(toggle.loadRemoteResource);
                    // This is a static field, so the value applies to every download handled by
                    // UpResourceDownloadHelper, not just to this task.
                    UpResourceDownloadHelper.sDelayFinishDownload = toggle.delayFinishDownload;
                }
            }
        } catch (Exception e) {
            Log.logger().error("setUpResourceToggle exception: {}", e.toString());
        }
    }

    private void presetHainerList(Application application) {
        // Both codes use the CONFIG_FILE type and are synced one after the other through the same
        // method.
        optimizePresetResPkg(application, UpResourceType.CONFIG_FILE, "androidHainerRouteConfig");
        optimizePresetResPkg(application, UpResourceType.CONFIG_FILE, "androidHainerBridge");
    }

    /**
     * If an active installed version already exists, the sync is only scheduled on the computation
     * scheduler and run returns without waiting. The observable never emits, so nothing is
     * delivered to the main thread.
     */
    private void optimizePresetResPkg(Application application, UpResourceType type, String resCode) {
        UpResourceInfo resourceInfo = UpResourceInjection.provideManager().getLatestInstalledInfo(type, resCode);
        if (resourceInfo != null && resourceInfo.isActive()) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    UpResourceInjection.syncPresetResPkg(application, type, resCode);
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } else {
            // With nothing active installed, the sync runs on the calling thread, so the preset is
            // in place before run returns.
            UpResourceInjection.syncPresetResPkg(application, type, resCode);
        }

    }
}
