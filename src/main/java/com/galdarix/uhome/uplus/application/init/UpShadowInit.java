/*
 * Configures the shadow plugin integration and then starts it. First it hands over a plugin
 * version map and an exception handler that forwards reports to the crash manager. It then reads
 * the optional "Shadow" function toggle from remote config; the pre-download list and auto-delete
 * flag are passed on only when that toggle parses. After that it calls initialize(false) on the
 * integration and registers a local receiver for new message broadcasts.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.application.entity.ShadowToggle;
import com.galdarix.uhome.uplus.shadow.ShadowBroadcastReceiver;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;
import com.galdarix.uhome.upshadow.integration.manager.ShadowIntegrationHandler;

import java.util.HashMap;

public class UpShadowInit extends Task implements IUpInit {

    public static final String TASK_NAME = "UpShadowInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public UpShadowInit() {
        super(TASK_NAME);
    }

    public UpShadowInit(Context context) {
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

    static final String TAG = "UpShadowInit";
    /**
     * Filled by initShadowToggle and read right after it in initialize. It stays null when the
     * config has no "Shadow" entry or parsing throws.
     */
    private ShadowToggle toggle = null;
    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        /**
         * 设置插件版本信息
         */
        ShadowIntegrationInjection.Companion.setCompatiblePluginVersion(getCompatiblePluginVersion());
        ShadowIntegrationInjection.Companion.setShadowIntegrationHandler(shadowIntegrationHandler);
        // Must run before the two toggle setters and before the integration's initialize, so those
        // settings are in place when the integration starts.
        initShadowToggle();
        if (toggle != null) {
            ShadowIntegrationInjection.Companion.setPreDownloadPluginNameList(toggle.preDownloadPluginList);
            ShadowIntegrationInjection.Companion.setAutoDeleteInstallFailedPluginApk(toggle.autoDeleteInstallFailedPluginApk);
        }
        ShadowIntegrationInjection.Companion.initialize(false);
        registerMessageReceiver(application);
    }


    /**
     * Each user exception reported by the shadow integration is logged through the helper, then
     * passed unchanged to UpCrashManager.
     */
    private final ShadowIntegrationHandler shadowIntegrationHandler = new ShadowIntegrationHandler() {
        @Override
        public void onReportUserException(String reportName, String reasonName, String exceptionDetail) {
            UpShadowInitHandler_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onReportUserException reportName=" + reportName + ",reasonName=" + reasonName + ",exceptionDetail=" + exceptionDetail);
            UpCrashManager.INSTANCE.reportUserException(reportName, reasonName, exceptionDetail);
        }
    };

    /**
     * 插件兼容版本信息
     */
    private HashMap<String,String> getCompatiblePluginVersion() {
        // Maps a plugin name to a version string; here there is one entry, securitycamera to
        // 1.4.0.
        HashMap<String,String> map = new HashMap<>();
        map.put("securitycamera","1.4.0");
        return map;
    }

    /**
     * 注册消息
     */
    private void registerMessageReceiver(Application application) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        // Uses LocalBroadcastManager, so only in-process broadcasts with the new message action
        // reach ShadowBroadcastReceiver.
        LocalBroadcastManager.getInstance(application).registerReceiver(new ShadowBroadcastReceiver(), filter);
    }

    private void initShadowToggle() {
        // Returns with toggle untouched when there is no "Shadow" entry. The entry is serialised
        // with toString and parsed by Gson. A parse exception is logged and leaves toggle as it
        // was.
        Object functionToggle = UpConfigManager.getInstance().optFunctionToggle("Shadow");
        if (functionToggle == null) {
            UpShadowInit_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "initShadowToggle functionToggle is null!");
            return;
        }
        try {
            String shadowToggle = functionToggle.toString();
            toggle =  new Gson().fromJson(shadowToggle, ShadowToggle.class);
            UpShadowInit_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "initShadowToggle functionToggle=" + toggle);
        } catch (Exception e) {
            UpShadowInit_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "initShadowToggle exception:" + e);
        }
    }
}
