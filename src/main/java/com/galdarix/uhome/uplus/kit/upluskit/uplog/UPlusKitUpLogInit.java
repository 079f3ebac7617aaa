/*
 * Sets up the logging library. init initializes UpLoggerInjection with an upload delegate and a
 * map of logger tags, then applies settings on the manager from provideManager: the debug flag,
 * the write switch, the version, the save path, the environment, the platform and a per-second
 * rate limit. The tag map merges a remotely configured Android white list with a fixed set of
 * built-in tags. When the caller gives no upload delegate, a LogUploadImpl is built whose app-info
 * provider reads app values on each call and decrypts the UPM app id from config.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.LogUploadImpl;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPConfigKeys;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UpLogConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UPlusKitUpLogInit implements UPlusKitInit<UPlusKitUpLogParam> {
    public static final String INIT_KEY = "up_log";
    /**
     * Rate limit used when the param leaves maxLogsPerSecond null.
     */
    private static final int MAX_LOGS_PER_SECOND = 2400;
    /**
     * Global config key whose value is used as the AES IV when decrypting the UPM app id.
     */
    private static final String CONFIG_IV_KEY = "aesIV";

    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitUpLogParam param) {
        // A caller-supplied delegate is used as is; only a null one falls back to the built-in
        // LogUploadImpl.
        UpLoggerInjection.initialize(application, param.getUploadDelegate() == null ? getUploadFileDelegate(application) : param.getUploadDelegate(), getLoggerNamesMap());
        UpLoggerInjection.provideManager().getUpLogSettings().setIsOpenDebug(AppUtils.isDebug());
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(param.isEnableWrite());
        UpLoggerInjection.provideManager().getUpLogSettings().setVersionName(AppUtils.getVersionName());
        UpLoggerInjection.provideManager().getUpLogSettings().setSaveLogPath(getSaveLogPath(application));
        // The log environment depends on the environment passed to init, unlike getLogEnv in the
        // upload provider below.
        UpLoggerInjection.provideManager().getUpLogSettings().setLogEnv(getLogEnvironment(environment));
        UpLoggerInjection.provideManager().getUpLogSettings().setLogPlatform(param.getPlatDef());
        // Example: a null param value gives 2400, while a param value of 500 gives 500.
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(param.getMaxLogsPerSecond() == null ? MAX_LOGS_PER_SECOND : param.getMaxLogsPerSecond());
    }

    /**
     * Builds the tag-to-description map given to the logger. Tags from the Android white list in
     * the remote "Log" config are kept, and the fixed entries below are added on top of them.
     */
    private Map<String, String> getLoggerNamesMap() {
        UpLogConfig upLogConfig = UpConfigManager.getInstance().optConfigData(
                UPConfigKeys.CONFIG_KEY_LOG_TAGS,
                UpLogConfig.class);

        final Map<String, String> whiteListAndroid;
        if (upLogConfig == null || upLogConfig.getWhiteListAndroid() == null) {
            // With no config or no list, a fresh empty map is used, so the built-in tags are still
            // registered.
            whiteListAndroid = new HashMap<>();
        } else {
            // The configured map itself is filled in place, and a fixed entry with the same key
            // replaces the configured description.
            whiteListAndroid = upLogConfig.getWhiteListAndroid();
        }

        // Keys are matched as exact strings, so bracketed keys such as "[UpSystemPlugin]" and bare
        // keys such as "UpSystemPlugin" are separate entries.
        whiteListAndroid.put("[UpPush]", "推送库");
        whiteListAndroid.put("UpLog", "日志库");
        whiteListAndroid.put("UpCloud", "网络库");
        whiteListAndroid.put("UpDownloader", "下载库");
        whiteListAndroid.put("UpUserDomain", "用户库");
        whiteListAndroid.put("UpVdn", "VDN库");
        whiteListAndroid.put("PageTrace", "打点库");
        whiteListAndroid.put("UpResource", "资源管理库");
        whiteListAndroid.put("UpStorage", "通用存储库");
        whiteListAndroid.put("UpTrace", "打点插件");
        whiteListAndroid.put("UPlusKit", "初始化组件");
        whiteListAndroid.put("UpPlugin", "插件库");
        whiteListAndroid.put("UpFamilyPlugin", "家庭插件");
        whiteListAndroid.put("FamilyPlugin", "家庭插件");
        whiteListAndroid.put("BasePlugin", "基础插件");
        whiteListAndroid.put("UpSystemPlugin", "系统插件");
        whiteListAndroid.put("UserPlugin", "用户插件");
        whiteListAndroid.put("UpPluginResource", "资源插件库");
        whiteListAndroid.put("UpHttpPlugin", "Http插件");
        whiteListAndroid.put("UpVdnPlugin", "VDN插件");
        whiteListAndroid.put("UpNebula", "Nebula库");
        whiteListAndroid.put("UpMessage", "消息库");
        whiteListAndroid.put("UplusaiPlugin", "AI插件库");
        whiteListAndroid.put("[UpNetworkPlugin]", "网络插件");
        whiteListAndroid.put("UpUmengPlugin", "友盟插件");
        whiteListAndroid.put("[ShortCut]", "剪贴");
        whiteListAndroid.put("UpScan", "扫一扫");
        whiteListAndroid.put("UpQMPlugin", "QM Plugin");
        whiteListAndroid.put("SharePlugin", "SharePlugin");
        whiteListAndroid.put("UpOSSPlugin", "OSS Plugin");
        whiteListAndroid.put("[UpAiPlugin]", "AI Plugin");
        whiteListAndroid.put("UpAlbumPlugin", "图库插件");
        whiteListAndroid.put("UpLocationPlugin", "定位插件");
        whiteListAndroid.put("[UpVerification]", "验证库");
        whiteListAndroid.put("FlutterPluginLog", "Flutter日志");
        whiteListAndroid.put("[UpPluginBaseCore]", "C层插件基础库");
        whiteListAndroid.put("[UpSharePlugin]", "分享插件");
        whiteListAndroid.put("UpWifiPlugin", "Wifi Plugin");
        whiteListAndroid.put("HCamera", "Camera");
        whiteListAndroid.put("UpScreenShotShareLog", "截屏分享");
        whiteListAndroid.put("UpStoragePlugin", "通用存储插件");
        whiteListAndroid.put("UpPermissionPlugin", "权限插件");
        whiteListAndroid.put("UpPermission", "权限库");
        whiteListAndroid.put("[UpAppInfoPlugin]", "APP信息插件");
        whiteListAndroid.put("[UpSignRequestPlugin]", "签名请求");
        whiteListAndroid.put("[UpSystemPlugin]", "系统插件");
        whiteListAndroid.put("UpAppInfo", "APP info");
        whiteListAndroid.put("flutter-runtime", "flutter运行日志");

        return whiteListAndroid;
    }

    /**
     * Uses the app's external files directory when external storage reports "mounted". If that
     * directory is null, or storage is not mounted, it uses the internal files directory.
     */
    private String getSaveLogPath(Context context) {
        String logPath;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            logPath = externalFilesDir == null ? context.getFilesDir().getPath() : externalFilesDir.getPath();
        } else {
            logPath = context.getFilesDir().getPath();
        }
        return logPath;
    }

    private UpLogEnvDef getLogEnvironment(UPlusKitEnvironment environment) {
        // Only YS maps to the log YS environment; every other value, including null, maps to SC.
        return environment == UPlusKitEnvironment.YS ? UpLogEnvDef.YS : UpLogEnvDef.SC;
    }

    private UploadFileDelegate getUploadFileDelegate(Application application) {
        // Each getter reads AppUtils or AppInfo at the moment it is called, not when the provider
        // is built.
        return new LogUploadImpl(new AppInfoProvider() {
            @Override
            public String getAppId() {
                return AppUtils.getAppId();
            }

            @Override
            public String getClientId() {
                return AppUtils.getClientId();
            }

            @Override
            public String getVersionName() {
                return AppInfo.getInstance().getVersionName();
            }

            @Override
            public int getVersionCode() {
                return AppInfo.getInstance().getVersionCode();
            }

            @Override
            public String getUpmAppId() {
                final UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData(
                        UPConfigKeys.CONFIG_KEY_UPM,
                        UPMConfig.class
                );
                // Returns an empty string and logs an error when the UPM config or its app id is
                // missing.
                if (upmConfig == null || TextUtils.isEmpty(upmConfig.getUpmAppId())) {
                    Log.e("UPlusKit", "UploadFileDelegate，UPMConfig cannot get upmAppId.");
                    return "";
                }
                // 通过 AES 解密获取 aid
                String cipher = upmConfig.getUpmAppId();
                String iv = (String) UpConfigManager.getInstance().optGlobalValue(CONFIG_IV_KEY);
                // A null IV is passed as an empty string, and a null decrypt result also becomes
                // empty, so this method never returns null.
                String appId = RustSecurity.INSTANCE.aesDecrypt(iv == null ? "" : iv, cipher);
                return appId != null ? appId : "";
            }

            @Override
            public UpLogEnvDef getLogEnv() {
                // Chooses SC only when the package type is "test" and YS otherwise, without
                // looking at the environment given to init.
                return "test".equals(InitUtils.getPackageType(application)) ? UpLogEnvDef.SC : UpLogEnvDef.YS;
            }
        });
    }
}
