package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.account.AccountInitializer;
import com.galdarix.uhome.uplus.application.UserDomainListener;
import com.galdarix.uhome.uplus.appmarket.AppMarketLauncher;
import com.galdarix.uhome.uplus.devicemessage.operation.OperationMessageInitializer;
import com.galdarix.uhome.uplus.familymessage.data.FamilyMessageIniter;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.loginpatch.LoginAuthPatch;
import com.galdarix.uhome.uplus.shake.ShakeInjection;
import com.galdarix.uhome.uplus.shake.domain.listener.ShakeSensorEventListener;
import com.galdarix.uhome.uplus.shortcut.ShortCutActivity;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.GioTraceUtil;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.upprivacy.guest.GuestPatch;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * preInit registers VDN logic patches and page launchers. initialize sets up the older user module,
 * the shake listener, the user listener, message centers, OpenInstall and Glide.
 */
public class MainModuleInit extends Task implements IUpInit {

    public static final String TASK_NAME = "MainModuleInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public MainModuleInit() {
        super(TASK_NAME);
    }

    public MainModuleInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        initialize((Application) taskContext);
    }

    @Override
    public void initialize(Application context) {

        // The older user module (user center SDK and account store), which the listener hands the
        // sign-in on to, and the proxies through which the hybrid user plugins read it.
        UserInjection.initialize(context);
        AccountInitializer.initUpHybrid(context);
        // Shake to talk listens from the start while its stored switch is on.
        if (ShakeInjection.provideGetShakeStatus().executeUseCase().blockingSingle()) {
            ShakeSensorEventListener.getInstance(context).startListner();
        }

        // The listener's constructor may already run login and device-list handling before
        // registration completes.
        UpUserDomainInjection.provideUserDomain().registerListener(new UserDomainListener(context));

        initMainMessage(context);
        com.galdarix.uhome.uplus.phone.util.AuthHelper.initialize(new LoginAuthentication(context));

        OpenInstallUtils.init(context);
        initGlideConfig(context);
    }


    @Override
    public void preInit(Application context) {

        initMainVdn(context);
    }


    /**
     * 初始化主模块VDN配置
     */
    private void initMainVdn(Application context) {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        settings.registerLogicPatch(new LoginAuthPatch());
        settings.registerLogicPatch(new GuestPatch());
        settings.appendPageLauncher(new AppMarketLauncher());
        settings.appendPageLauncher(new ShortCutHtmlLauncher());
    }

    /**
     * 初始化消息中心
     */
    private void initMainMessage(Application context) {
        OperationMessageInitializer.init(context);
        FamilyMessageIniter.init(context);
    }

    /**
     * Sends the UPOS event with OS name and version. Failures are logged, never thrown.
     */
    public static void gioTrace() {
        String osName = GioTraceUtil.getOSName();
        String osVersion = GioTraceUtil.getOSVersion();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("OSName", osName);
            jsonObj.put("OSVersion", osVersion);
            UpMainTraceUtil.trace("UPOS", jsonObj);
            Log.logger().debug("gioTrace eventId:UPOS,jsonObj=" + jsonObj.toString());
        } catch (Exception e) {
            Log.logger().error("gioTrace exception:" + e);
        }
    }

    class ShortCutHtmlLauncher implements PageLauncher {

        private Map<String, List<String>> handleMap;

        /**
         * Maps each scheme to the exact shortcut page URL it handles: one http and one https
         * entry.
         */
        public ShortCutHtmlLauncher() {
            handleMap = new HashMap<>();
            List<String> links = new ArrayList<>();
            links.add("http://shortcut.example/app/ShortCutActivity.html");
            List<String> linkS = new ArrayList<>();
            linkS.add("https://shortcut.example/app/ShortCutActivity.html");
            handleMap.put("http", links);
            handleMap.put("https", linkS);
        }

        @Override
        public Map<String, List<String>> getHandledPaths() {
            return handleMap;
        }

        @Override
        public void launchPage(Context context, Page page) throws PageNotFoundException {
            Intent intent = new Intent();
            // Keeps the page's intent flags. The activity is resolved by class name against the
            // application context.
            intent.addFlags(page.getIntentFlag());
            String className = ShortCutActivity.class.getName();
            intent.setClassName(context.getApplicationContext(), className);
            VdnHelper.setVdnBundle(intent, page.toVdnBundle());
            VdnHelper.startActivity(context, intent);
        }

    }

    /**
     * The older pages' login check (phone.util.AuthHelper): the user domain's login state and the
     * user center's login page, as the VDN's login patch uses them.
     */
    static class LoginAuthentication implements com.galdarix.uhome.uplus.phone.util.AuthHelper.Authentication {
        private final Context context;

        LoginAuthentication(Context context) {
            this.context = context;
        }

        @Override
        public boolean isAutoLogin() {
            return ConfigurationUtils.isAutoLogin(context);
        }

        @Override
        public boolean isLogin() {
            return AuthHelper.isLogin();
        }

        @Override
        public void jumpToLoginPage(Context context, Intent intent) {
            VirtualDomain.getInstance().goToPage(AuthHelper.LOGIN_URL);
        }
    }

    private void initGlideConfig(Application context) {
        GlideBuilder builder = new GlideBuilder();
        // 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MiB disk cache in the app's internal cache
        // directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 50));
        Glide.init(context, builder);
    }
}
