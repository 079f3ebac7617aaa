/*
 * Sets up the app's plugin managers in two phases and wires them to shared app services. preInit
 * starts the base plugins: action, resource, storage, signed request, system, VDN, network, app
 * info, user, family and trace. initialize starts the rest, directly and through initPluginTwo. It
 * also installs callbacks: shortcut creation, a live-stream float window routed to SalePlugin,
 * trace presenters, and a speech recognition config. That config is built on a worker task and
 * rebuilt whenever the user domain reports a token or login change. As a graph task, run calls
 * only initialize, using the context given to the constructor.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.fabricengineplugin.UpPluginFabricManager;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppProperties;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.infraredplugin.UpInfraredPluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpAiPluginManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.UpAliPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upaudioplugin.UpAudioPluginManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.UpAudioRecorderPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upcrashlogplugin.UpCrashPluginManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.UpLocationPluginManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTrace;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.GrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpNetworkPluginManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;
import com.galdarix.uhome.uplus.plugin.uppedometerplugin.UpPedometerPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.UpQMPluginManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.UpSignRequestPluginManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.usdk.USDKPluginManager;
import com.galdarix.uhome.uplus.plugin.usdkplugin.UpUsdkPluginManager;
import com.galdarix.uhome.uplus.plugin.usdkplugin.model.AppVersion;
import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;
import com.galdarix.uhome.uplus.pluginapi.sale.SaleFloatWindow;
import com.galdarix.uhome.uplus.pluginapi.sale.SalePlugin;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.plugins.injection.UpPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginDelegate;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionHelper;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;
import com.galdarix.uhome.uplus.shortcut.data.ShortCut;
import com.galdarix.uhome.uplus.shortcut.util.ShortCutUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.plugin.UpBindConfigPluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.upumsunifypayplugin.util.UpUmsPayManager;
import com.galdarix.uhome.uplus.util.ThreadUtils;
import com.galdarix.uhome.uplus.util.TracePresenter;
import com.galdarix.uhome.uplus.util.TracePresenterUpLocation;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;

import org.json.JSONObject;

/**
 * Serves both the init task graph, through run, and direct callers of preInit and initialize.
 * Shared state is only taskContext; the plugin managers themselves are reached as singletons.
 */
public class UpPluginsInit extends Task implements IUpInit {

    public static final String TASK_NAME = "UpPluginsInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    /**
     * Leaves taskContext null, so run on an instance built this way passes a null Application to
     * initialize.
     */
    public UpPluginsInit() {
        super(TASK_NAME);
    }

    public UpPluginsInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        // The stored context must be an Application instance, or this cast throws
        // ClassCastException before any plugin is started.
        initialize((Application) taskContext);
    }

    @Override
    public void preInit(Application application) {
        PluginActionManager.initialize(application);
        UpPluginResourceManager.getInstance().init();
        //存储组件初始化
        UpPluginStorageManager.getInstance().init();
        UpSignRequestPluginManager.getInstance().init();
        UpSystemPluginManager.getInstance().init();
        // Shortcut requests from the system plugin are turned into a ShortCut by the
        // convertShortCut overload that matches the provider's parameter type. ShortCutUtil then
        // builds the shortcut, and its result is returned to the plugin unchanged.
        UpSystemPluginManager.getInstance().setShortCutProvider((context, params) -> {
            ShortCut shortCut = convertShortCut(params);
            Log.logger().info("createShortCut UpSystemPlugin");
            return ShortCutUtil.getInstance().createShortCut(context, shortCut);
        });
        UpVdnPluginManager.getInstance().init();
        // Each network plugin tracking event goes to the main trace utility and is then logged.
        // targetObject must be non-null, because the log line calls toString on it.
        UpNetworkPluginManager.getInstance().init(new GrowingIOInterface() {
            @Override
            public void track(String action, JSONObject targetObject) {
                UpMainTraceUtil.trace(action, targetObject);
                Log.logger().info("UpPluginsInit UpNetworkPluginManager track:" + action + " " + targetObject.toString());
            }
        });
        UpAppInfoPluginManager.getInstance().init();
        UpPluginUserManager.getInstance().init();
        UpFamilyPluginManager.getInstance().init();
        UpTracePluginManager.getInstance().init();
    }

    @Override
    public void initialize(Application application) {
        // The injection's optional initialize runs before getInstance() on it is handed the live
        // and shortcut delegates further down.
        UpPluginsInitInjection.optInitialize(application);
        UpPluginShareManager.getInstance().init();
        UpLocationPluginManager.getInstance().init();
        UpLocationTrace.getInstance().setUpPluginTraceContract(new TracePresenterUpLocation());
        UpWifiPluginManager.getInstance().optInit();
        // The Wi-Fi plugin's trace provider is a method reference, so every trace call from that
        // plugin goes straight to UpEventTrace.trace.
        UpWifiPluginManager.getInstance().setTraceProvider(UpEventTrace::trace);
        UpPermissionPluginManager.getInstance().init();
        // initPluginTwo runs after the permission plugin and before the HTTP plugin, so the
        // managers it starts come up in that position of the sequence.
        initPluginTwo(application);
        UpHttpPluginManager.getInstance().optInit(application);
        UpAiPluginManager.getInstance().init();
        USDKPluginManager.getInstance().init();
        UpDiscoverDevicePluginManager.getInstance().init();
        UpUsdkPluginManager.getInstance().init(AppVersion.CHINA_VERSION);
        UpNetworkConfigPluginManager.getInstance().init();
        UpBindConfigPluginManager.getInstance().init();
        UpUnionPayPluginManager.getInstance().optInit();
        UpUmsPayManager.getInstance().init();
        UpAudioPluginManager.Companion.getInstance().optInit();
        UpCrashPluginManager.Companion.getInstance().init();
        UpPluginFabricManager.getInstance().init();
        // SalePlugin is looked up on every call, not captured once here. When no SalePlugin is
        // registered, both methods only write their log line.
        UpPluginsInitInjection.getInstance().setLivePluginDelegate(new UpLivePluginDelegate() {
            @Override
            public void showFloatWindow(Activity activity) {
                Log.logger().info("showFloatWindow");
                SalePlugin salePlugin = UplusPluginManager.getInstance().getPlugin(SalePlugin.class);
                if(salePlugin != null) {
                    salePlugin.showFloatWindow(new SaleFloatWindow(activity));
                }
            }

            @Override
            public void closeFloatWindow() {
                Log.logger().info("closeFloatWindow");
                SalePlugin salePlugin = UplusPluginManager.getInstance().getPlugin(SalePlugin.class);
                if(salePlugin != null) {
                    salePlugin.closeFloatWindow();
                }
            }
        });
        // Builds the speech recognition config once now, with whatever auth data the user domain
        // holds. The listener below rebuilds it for five events: token refresh success, cached
        // token loaded, logout, token invalid and login elsewhere. All other user domain events
        // are ignored.
        setSpeechRecognitionConfig(UpUserDomainInjection.provideUserDomain(), application);
        UpUserDomainInjection.provideUserDomain().registerListener((event, userDomain) -> {
            boolean condition = UpBaseHelper.equals(event, "onRefreshTokenSuccess")
                    || UpBaseHelper.equals(event, "onLoadCachedToken")
                    || UpBaseHelper.equals(event, "onLogOut")
                    || UpBaseHelper.equals(event, "onTokenInvalid")
                    || UpBaseHelper.equals(event, "onLogInElsewhere");
            if (condition) {
                setSpeechRecognitionConfig(userDomain, application);
            }
        });
        // Same conversion and creation as the system plugin's shortcut provider, but for shortcut
        // requests reaching the plugins injection. Only the log label differs.
        UpPluginsInitInjection.getInstance().setShortCutDelegate((context, params) -> {
            ShortCut shortCut = convertShortCut(params);
            Log.logger().info("createShortCut main");
            return ShortCutUtil.getInstance().createShortCut(context, shortCut);
        });
        UpPluginTrace.getInstance().setUpPluginTraceContract(new TracePresenter());
    }

    /**
     * Second group of plugin managers, called from initialize. The infrared and Bluetooth managers
     * receive the Application; the others take no arguments. The init, optInit and opInit method
     * names are used as each manager defines them.
     */
    private void initPluginTwo(Application application) {
        UpOSSPluginManager.getInstance().init();
        UpAliPayPluginManager.getInstance().opInit();
        UpPedometerPluginManager.getInstance().optInit();
        //QQ音乐插件初始化
        UpQMPluginManager.getInstance().init();
        //录音插件初始化
        UpAudioRecorderPluginManager.getInstance().init();
        //红外插件初始化
        UpInfraredPluginManager.getInstance().init(application);
        UpBluetoothPluginManager.getInstance().optInit(application);

        UpAlbumPluginManager.getInstance().optInit();
        UpUmengPluginManager.getInstance().init();
        UpPluginDeviceManager.getInstance().init();
        UpPluginUpgradeManager.getInstance().init();
        LogicEnginePluginManager.getInstance().init();
    }

    /**
     * Copies a ShortCutBean field by field into a ShortCut. Id, name, image string and detail URL
     * go to the Builder constructor; describe, corner flag, user check, the four trace codes and
     * the param map are set afterwards. The overload below does the same for ShortcutBean, so a
     * field added to one must be added to both.
     */
    private ShortCut convertShortCut(ShortCutBean param) {
        ShortCut.Builder builder = new ShortCut.Builder(param.getId(), param.getName(), param.getImageStr(), param.getDetailUrl());
        builder.setDescribe(param.getDescribe());
        builder.isShowCorner(param.isShowCorner());
        builder.setNeedCheckUser(param.isNeedCheckUser());
        builder.setTraceAddCode(param.getTraceAddCode());
        builder.setTraceCancelCode(param.getTraceCancelCode());
        builder.setTraceClickCode(param.getTraceClickCode());
        builder.setTraceHelpCode(param.getTraceHelpCode());
        builder.setTraceParam(param.getParamMap());
        return builder.build();
    }

    /**
     * Twin of the overload above for the system plugin's ShortcutBean model. Keep the copied
     * fields identical, so shortcuts look the same whichever path created them.
     */
    private ShortCut convertShortCut(ShortcutBean param) {
        ShortCut.Builder builder = new ShortCut.Builder(param.getId(), param.getName(), param.getImageStr(), param.getDetailUrl());
        builder.setDescribe(param.getDescribe());
        builder.isShowCorner(param.isShowCorner());
        builder.setNeedCheckUser(param.isNeedCheckUser());
        builder.setTraceAddCode(param.getTraceAddCode());
        builder.setTraceCancelCode(param.getTraceCancelCode());
        builder.setTraceClickCode(param.getTraceClickCode());
        builder.setTraceHelpCode(param.getTraceHelpCode());
        builder.setTraceParam(param.getParamMap());
        return builder.build();
    }

    /**
     * Work is handed to ThreadUtils.runOnThread, so the config is set some time after this call
     * returns. Each user event schedules its own run.
     */
    private void setSpeechRecognitionConfig(UpUserDomain userDomain, Application application) {
        ThreadUtils.runOnThread(() -> {
            // A null user domain or null auth data gives an empty token rather than failing. A
            // logged-out state still produces a config and overwrites the previous one.
            AuthData authData = userDomain==null ? null : userDomain.getAuthData();
            String uhomeToken = authData==null ? "" : authData.getUHomeToken();
            // The config string is built from the Application, the base URL from getBaseUrl, the
            // token and the client id.
            String config = UpSpeechRecognitionHelper.getUpInitConfig(application, getBaseUrl(), uhomeToken, ClientId.getInstance().get());
            Log.logger().info("UpSpeechRecognitionConfig config:{}",config);
            // The same string is stored in both the plugins injection and the AI plugin's static
            // config, so both readers see the same value.
            UpPluginsInitInjection.getInstance().setUbicAiConfig(config);
            UpSpeechRecognitionConfig.setUbicAiConfig(config);
        });
    }

    /**
     * 获取智能ai配置信令url
     */
    private String getBaseUrl() {
        // The host is chosen in priority order. The EV_YS server environment wins; otherwise the
        // test-mode property picks the test host; otherwise the production host is used.
        ServerEnv serverEnv = AppUtils.getServerEnv();
        boolean uhomeTestModeEnabled = AppProperties.getBoolean("h5-test-mode-enabled", false);
        String baseUrl;
        if (ServerEnv.EV_YS == serverEnv) {
            baseUrl = "aiapi-ys.platform.example:11000";
        } else if(uhomeTestModeEnabled) {
            baseUrl = "aiyz.platform.example:11000";
        } else {
            //pro
            baseUrl = "ai.platform.example:11000";
        }
        // The path suffix depends only on test mode. With EV_YS and test mode on, the result is
        // the YS host followed by /gray. With a non-YS environment and test mode off, it is the
        // production host followed by /access.
        return baseUrl + "/" +  (uhomeTestModeEnabled ? "gray" : "access");
    }
}
