/*
 * Sets up the process-wide logging stack once and exposes static entry points for native code.
 * bind stores the application context and, unless metadata disables it or a check already ran
 * today, verifies a signed configuration license, collecting caret-separated diagnostics in param4
 * and the elapsed time in param5. It then attaches process info, device properties, crash
 * handling, one shared log context and five logger implementations to LoggerFactory. In the main
 * process it schedules a delayed task that reports a daily page-view event and, when the
 * diagnostics changed, a license event built from those same builders.
 */
package com.alipay.mobile.common.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.fulllink.msg.FieldInfo;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.common.logging.event.ClientEventHelper;
import com.alipay.mobile.common.logging.impl.BehavorloggerImpl;
import com.alipay.mobile.common.logging.impl.EventLoggerImpl;
import com.alipay.mobile.common.logging.impl.MonitorLoggerImpl;
import com.alipay.mobile.common.logging.impl.MpaasLoggerImpl;
import com.alipay.mobile.common.logging.impl.TraceLoggerImpl;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.common.logging.util.HybridEncryption;
import com.alipay.mobile.common.logging.util.LoggingAsyncTaskExecutor;
import com.alipay.mobile.common.logging.util.LoggingSPCache;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.MD5Util;
import com.alipay.mobile.common.logging.util.ReflectUtil;
import com.alipay.mobile.common.logging.util.perf.Judge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoggerFactoryBinder {

    /**
     * Base64 text decoded by baseConvertStr. The environment logic in bind needs it to decode into
     * exactly four comma-separated entries, of which the third and fourth are compared with the
     * logging.gateway and mpaasapi metadata values.
     */
    public static final String PUBLIC_URLS = "aHR0cHM6Ly9tcGFhcy1tYXMtbG9nZ3cuYWxpeXVuY3MuY29tLGh0dHBzOi8vY24taGFuZ3pob3UtY29tcG9uZW50LWd3LmNsb3VkLmFsaXBheS5jb20vbWd3Lmh0bSxodHRwczovL2NuLWhhbmd6aG91LW1hcy1sb2cuY2xvdWQuYWxpcGF5LmNvbSxodHRwczovL2NuLWhhbmd6aG91LWNvbXBvbmVudC1ndy5jbG91ZC5hbGlwYXkuY29tL21ndy5odG0=";

    /**
     * Read and written only inside the synchronized bind. It is set before any setup work, so a
     * bind that throws part way still blocks every later bind.
     */
    private static boolean bound = false;

    /**
     * Declared without a Java body; calling any of these before their native library is loaded
     * throws UnsatisfiedLinkError.
     */
    public native static int nativeInit();

    public native static int nativeFree();

    public native static int linkStartTransaction(String linkId, String linkTag, String traceId, String[] spanId, String[] refType);

    public native static int linkEndTransaction(String linkId);

    public native static int linkRecordTransaction(String linkId, long timestamp, byte[] baggage, List<FieldInfo> params);

    public native static int linkRollbackTransaction(String linkId);

    /**
     * Synchronized on the class, so concurrent first calls run setup exactly once; every later
     * call only logs "bind repeated." and returns.
     */
    public static synchronized void bind(Context context) {
        if (bound) {
            LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("LoggerFactory", "bind repeated.");
            return;
        }
        bound = true;

        // 获得ApplicationContext,避免引用Activity或者Service的Context,造成内存泄露
        Context appContext = context;
        if (context != null) {
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
        }
        ApplicationInfoProvider.getInstance().setContext(appContext);
        final Context ctx = appContext;


        // Only the exact, case-sensitive value "yes" turns off both the license check and the
        // later license event; any other value, or no value, keeps them.
        boolean deleteAnytime = "yes".equals(getMetaDataString("mpl_delete_anytime",""));

        //license疲劳检测
        String lastTime = "";
        String nowTime = "";
        try {
            SharedPreferences sp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
            lastTime = sp.getString("last_check_license_time", "");
            SimpleDateFormat stmpformat = new SimpleDateFormat("yyyy-MM-dd");
            nowTime = stmpformat.format(new Date(System.currentTimeMillis()));
            nowTime = nowTime != null ? nowTime : "";
        } catch (Exception e) {
            Log.e("mPaaSConfigLicense", "license fatigue error.", e);
        }
        boolean fatigue = nowTime.equals(lastTime);


        // These locals are final so the anonymous Runnables and the delayed task can capture them.
        // param4 gathers key=value diagnostics, param5 the cost, errorBuilder the developer
        // message, and tempCalEnv the chosen environment, which stays readable even when an
        // exception cuts the try short.
        final long startTime = System.currentTimeMillis();
        final StringBuilder param4 = new StringBuilder();
        final StringBuilder param5 = new StringBuilder();
        final StringBuilder errorBuilder = new StringBuilder();
        final StringBuilder tempCalEnv = new StringBuilder();
        final boolean deleteLicenseCheck = deleteAnytime;
        final boolean isFatigue = fatigue;
        // Stays false unless verification completes and succeeds; it alone decides whether
        // credible_config_env is written in the finally block.
        boolean licenseOK = false;
        if (!deleteLicenseCheck && !isFatigue) {
            //环境检测开始
            final boolean isDebuggable = ApplicationInfoProvider.getInstance().isDebuggable();
            try {
                String minorVersion = MpaasLoggerImpl.a;
                // Every diagnostic is written as key=value followed by "^". The delayed task later
                // splits on "^" and then "=", so a value that contains either character is cut
                // there.
                param4.append("baseline=" + minorVersion);
                param4.append("^");
                param4.append("debuggable=" + isDebuggable);
                param4.append("^");

                String version = getMetaDataString("mpaasConfigVersion", "");
                String appId = getMetaDataString("mobilegw.appid", "");
                String workspaceId = getMetaDataString("workspaceId", "");
                String packageName = ctx.getPackageName();
                String logGW = getMetaDataString("logging.gateway", "");
                String mpaasapi = getMetaDataString("mpaasapi", "");
                String calEnv = getMetaDataString("mpaasConfigEnv", "");
                String pluginExpired = getMetaDataString("mpaasConfigPluginExpired", "");
                String license = getMetaDataString("mpaasConfigLicense", "");

                param4.append("version=" + version);
                param4.append("^");
                param4.append("appId=" + appId);
                param4.append("^");
                param4.append("workspaceId=" + workspaceId);
                param4.append("^");
                param4.append("packageName=" + packageName);
                param4.append("^");
                param4.append("logGW=" + logGW);
                param4.append("^");
                param4.append("mpaasapi=" + mpaasapi);
                param4.append("^");
                param4.append("env=" + calEnv);
                param4.append("^");
                param4.append("pluginExpired=" + pluginExpired);
                param4.append("^");

                // In debuggable builds without an app id, a helper thread posts three long toasts
                // to the main looper, three seconds apart. The sleeps run on the helper thread, so
                // the UI thread is never blocked.
                if (TextUtils.isEmpty(appId) && isDebuggable) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            for (int i = 0; i < 3; i++) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                ApplicationInfoProvider.getInstance().getContext(),
                                                "未检测到 Config 信息，请参考文档进行配置。\n接入 Android > 将 mPaaS 添加到您的项目中 > Step 2 将配置文件添加到项目中",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

                //calEnv is ONEX_CLOUD or ANT_CLOUD
                //device define:  PRIVATE_CLOUD
                String connectEnv = "PRIVATE_CLOUD";
                String[] reportLogUrlArray = new String[4];
                // baseConvertStr returns null if decoding fails. The isEmpty test below catches
                // that null and records calEnvProcess=base64Error.
                reportLogUrlArray[0] = baseConvertStr(PUBLIC_URLS);
                if (!TextUtils.isEmpty(calEnv)) {
                    connectEnv = calEnv;
                    param4.append("calEnvProcess=useConfig^");
                } else {
                    if (TextUtils.isEmpty(appId) ||
                            (!TextUtils.isEmpty(appId) && !appId.startsWith("ONEX")) ||
                            (!TextUtils.isEmpty(appId) && appId.length() != 17)) {
                        if (!TextUtils.isEmpty(reportLogUrlArray[0]) && reportLogUrlArray[0].contains(",")
                                && reportLogUrlArray[0].split(",").length == 4) {
                            String localEnv = reportLogUrlArray[0];
                            String[] envArray = localEnv.split(",");
                            if (!logGW.equals(envArray[2]) || !mpaasapi.equals(envArray[3])) {
                                connectEnv = "PRIVATE_CLOUD";
                                param4.append("calEnvProcess=startWithoutOnex_Private^");
                            } else {
                                connectEnv = "ANT_CLOUD";
                                param4.append("calEnvProcess=startWithoutOnex_Public^");
                            }
                        } else {
                            param4.append("calEnvProcess=base64Error^");
                        }
                    } else {
                        connectEnv = "ONEX_CLOUD";
                        param4.append("calEnvProcess=startWithOnex_Public^");
                    }
                }

                // Recorded before any signature work, so the catch block and the delayed task
                // still know the environment if verification throws.
                tempCalEnv.append(connectEnv);
                param4.append("calEnv=" + connectEnv);
                param4.append("^");

                //仅ONEX环境检测License
                boolean checkResult = false;
                if (isNotOnexCloud(connectEnv)) {
                    param4.append("result=skip^");
                } else {
                    boolean isValidVersionToken = false;
                    if (!TextUtils.isEmpty(version)) {
                        // The version is accepted when it is a non-empty suffix of "V_1.0", for
                        // example "V_1.0", "1.0" or "0".
                        isValidVersionToken = "V_1.0".endsWith(version);
                    }
                    if (isValidVersionToken) {
                        String verifyStted;
                        StringBuffer contentBuffer = new StringBuffer();

                        if ("PRIVATE_CLOUD".equals(connectEnv)) {
                            verifyStted = contentBuffer.append(version).append(',').append(appId).append(',').append(packageName)
                                    .append(',').append("").append(',').append(calEnv).append(',').append(pluginExpired).toString();

                            {
                                PublicKey pubKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0VwrpV6ux/gYVyJqRH14BVRn8fnAs4gSi3UI83/AQFVVtchNmxh5oqlsUbLYyUbL5kBrKOizoDG0l4NCnkGkzDz02QL+rgbDU4vqtqjqT40iJwUfC1sRGLj26nDQJ/Qafb0qgMkynZWoTI807tz51RnNNxYf/TDlxSxnNwbWOt1Jevv9qv/J7l+0FCwGqnfyq+p9vKMkVYRvVf4bsZoWGneZMNhEKjAGzh/0/adfU3/FgQxEWGmQSGV8PHP26zRfqCJ7dfTRs02fTcTM3EPHcmIZ2GVo0f8+qRrCXf+cEG+dT0CPKMwTQW5XU+16IIRzsgbGMfSM9AB+ut02iKHVOQIDAQAB");
                                Signature signature = Signature.getInstance("SHA256withRSA");
                                signature.initVerify(pubKey);
                                signature.update(verifyStted.getBytes());
                                checkResult = signature.verify(Base64.decode(license));
                            }
                            param4.append("digestProcess=PRIVATE_CLOUD^");
                        } else {
                            // The signed text joins, with commas: version, appId, packageName, an
                            // empty field, workspaceId, logGW, mpaasapi, calEnv and pluginExpired.
                            // calEnv here is the raw metadata value, which may be empty, not
                            // connectEnv. Changing any value, the field order or the separator
                            // makes verification fail.
                            verifyStted = contentBuffer.append(version).append(',').append(appId).append(',').append(packageName)
                                    .append(',').append("").append(',').append(workspaceId).append(',').append(logGW).append(',').append(mpaasapi)
                                    .append(',').append(calEnv).append(',').append(pluginExpired).toString();
                            // Verifies the Base64-decoded license as a SHA256withRSA signature
                            // over the default-charset bytes of that text, using the embedded key.
                            // A malformed license or key throws and lands in the catch below
                            // instead of returning false.
                            PublicKey pubKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0VwrpV6ux/gYVyJqRH14BVRn8fnAs4gSi3UI83/AQFVVtchNmxh5oqlsUbLYyUbL5kBrKOizoDG0l4NCnkGkzDz02QL+rgbDU4vqtqjqT40iJwUfC1sRGLj26nDQJ/Qafb0qgMkynZWoTI807tz51RnNNxYf/TDlxSxnNwbWOt1Jevv9qv/J7l+0FCwGqnfyq+p9vKMkVYRvVf4bsZoWGneZMNhEKjAGzh/0/adfU3/FgQxEWGmQSGV8PHP26zRfqCJ7dfTRs02fTcTM3EPHcmIZ2GVo0f8+qRrCXf+cEG+dT0CPKMwTQW5XU+16IIRzsgbGMfSM9AB+ut02iKHVOQIDAQAB");
                            Signature signature = Signature.getInstance("SHA256withRSA");
                            signature.initVerify(pubKey);
                            signature.update(verifyStted.getBytes());
                            checkResult = signature.verify(Base64.decode(license));
                            param4.append("digestProcess=PUBLIC_CLOUD^");
                        }

                        // errorBuilder is only shown to the developer when the debuggable
                        // condition below holds; in other builds the outcome appears only in
                        // param4.
                        if (!checkResult) {
                            errorBuilder.append("您的 mPaaS Config License 验证失败\n" +
                                    "请确认您的 packageName 和您运行时的包名一致，" +
                                    "且 Config 内容没有人为修改，请从后台配置中心从新下载 Config，" +
                                    "并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                            param4.append("result=verify_false^");
                        } else {
                            param4.append("result=success^");
                        }
                    } else {
                        errorBuilder.append("您的 mPaaS Config 版本不正确，请从后台配置中心从新下载 Config，并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                        param4.append("result=version_not_match_" + version + "^");
                    }
                }

                // For a failed ONEX check in a debuggable build, a helper thread runs three rounds
                // three seconds apart. Each round logs the message between separator lines and
                // posts a toast to the main looper.
                if (!isNotOnexCloud(connectEnv) && !checkResult && isDebuggable) {
                    errorBuilder.append("\n\n您可以通过工单或加入钉钉群：12345678 来获取帮助");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            for (int i = 0; i < 3; i++) {
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", errorBuilder.toString());
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ApplicationInfoProvider.getInstance().getContext(),
                                                errorBuilder.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                licenseOK = checkResult;
            } catch (Exception e) {
                // Any exception in the check, including key, signature or Base64 errors, is
                // recorded with its text in param4. The same notice thread is started, using
                // tempCalEnv because connectEnv is out of scope here. licenseOK is still false at
                // this point.
                errorBuilder.append("您的 mPaaS Config License 验证过程中发生意外" + e.toString() + "，请从后台配置中心从新下载 Config，并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                param4.append("result=catch_error_" + e.toString());
                param4.append("^");
                if (!isNotOnexCloud(tempCalEnv.toString()) && !licenseOK && isDebuggable) {
                    errorBuilder.append("\n\n您可以通过工单或加入钉钉群：12345678 来获取帮助");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            for (int i = 0; i < 3; i++) {
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", errorBuilder.toString());
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("mPaaSConfigLicense", "----------请注意-----------");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ApplicationInfoProvider.getInstance().getContext(),
                                                errorBuilder.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            } finally {
                // Runs on success, failure and exception alike. It logs the diagnostics and cost,
                // and stores today's date so the check is skipped for the rest of the day whatever
                // the result.
                long endCheckTime = System.currentTimeMillis() - startTime;
                param5.append("cost=");
                param5.append(endCheckTime);
                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", "param4:" + param4.toString());
                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", param5.toString());

                try {
                    SharedPreferences sp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                    sp.edit().putString("last_check_license_time", nowTime).apply();
                } catch (Exception e) {
                    Log.e("mPaaSConfigLicense", "license fatigue2 error.", e);
                }

                try {
                    // Only a verified license stores its environment, so a failed or skipped check
                    // never overwrites the last credible value.
                    if (licenseOK) {  //校验成功时保存本次环境值
                        SharedPreferences sp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                        sp.edit().putString("credible_config_env", tempCalEnv.toString()).apply();
                    }
                } catch (Exception e) {
                    Log.e("mPaaSConfigLicense", "license write env error.", e);
                }
            }
        } else {
            // On this path tempCalEnv stays empty, and isNotOnexCloud treats empty as not ONEX.
            LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", "do not check license, deleteAnytime: " + deleteLicenseCheck + ", fatigue: " + isFatigue);
        }

        // Process info is attached first so later steps can ask which process this is. The startup
        // reason is prepared here but only added as parameters once the log context exists.
        ProcessInfoImpl processInfo = new ProcessInfoImpl(ctx);
        LoggerFactory.attachProcessInfo(processInfo);
        processInfo.prepareStartupReason();
        LoggerFactory.bindImpls(new DevicePropertyImpl(ctx));
        CrashBridge.bind();
        LoggingSPCache.createInstance(ctx);
        CrashBridge.createExceptionHandler(ctx);
        HybridEncryption.createInstance(ctx);

        // One LogContextImpl is attached to LoggerFactory, initialised through a(), and then
        // shared by all five logger implementations built on the next lines.
        final LogContextImpl logContext = new LogContextImpl(ctx);
        LoggerFactory.attachLogContext(logContext);
        logContext.a();
        LoggerFactory.bind(new TraceLoggerImpl(logContext), new BehavorloggerImpl(logContext),
                new MonitorLoggerImpl(logContext), new EventLoggerImpl(logContext), new MpaasLoggerImpl(logContext));
        CrashBridge.initExceptionHandler(ctx);
        // 在LogContext初始化后添加startupReason
        processInfo.addStartupReasonParams();
        // 添加进程初始化时间戳
        CrashBridge.addCrashHeadInfo("processSetupTimestamp",
                String.valueOf(ClientEventHelper.a().a));

        // 添加设备信息
        putDeviceInfoParams();
        // Every process creates the Judge instance; the push process additionally gets
        // judgeForNoneUIProcess.
        Judge.getInstance(ctx);
        if (processInfo.isPushProcess()) {
            Judge.getInstance(ctx).judgeForNoneUIProcess();
        }

        // 反射调用插件的接口
        try {
            // Static reflective call with a null target. Any Throwable, including a missing class,
            // is only logged as a warning, so bind continues without the adapter.
            ReflectUtil.invokeMethod("com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry", "onSetupLogging", new Class[]{Context.class}, null, new Object[]{ctx});
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("LoggerFactory", t.getMessage());
        }

        // In the main or lite process, a true perf_test metadata flag reflectively initialises an
        // interceptor. Every failure is swallowed, including a missing metadata bundle or a
        // missing class.
        if (processInfo.isMainProcess() || processInfo.isLiteProcess()) {
            try {
                ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                boolean pref = ApplicationInfoProvider.getInstance().getMetaDataAppInfo().metaData.getBoolean("perf_test");
                if (pref) {
                    ReflectUtil.invokeMethod("com.alipay.loginterceptor.LogInterceptManager", "init", new Class[]{Context.class}, null, new Object[]{ctx});
                }
            } catch(Throwable t){
            }
        }

        if (processInfo.isMainProcess()) {
            String baseline = LoggerFactory.getLogContext().getMpaasBaseline();
            LoggerFactory.getTraceLogger().info("LoggerFactory", "mPaaS baseline: " + baseline);
            logContext.refreshSessionId();
            // Runs once, three seconds later, on the logging executor. The page-view part needs
            // user agreement and a new calendar day, and emits mode (default "pb"), ABI, target
            // SDK (or "unknown") and channel (default "-"). last_pv_time is written only after the
            // event is sent, so a day without agreement is retried on the next launch.
            LoggingAsyncTaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences sp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                        String lastTime = sp.getString("last_pv_time", "");
                        SimpleDateFormat stmpformat = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTime = stmpformat.format(new Date(System.currentTimeMillis()));
                        if (PrivacyUtil.isUserAgreed(ctx) && !TextUtils.isEmpty(nowTime) && !nowTime.equals(lastTime)) {
                            Map<String, String> paramMap = new HashMap<>(4);
                            String mode = LoggerFactory.getLogContext().getMpaasMode();
                            paramMap.put("mp_mode", TextUtils.isEmpty(mode) ? "pb" : mode);
                            paramMap.put("mp_abi", LoggerFactory.getLogContext().getProductABI());
                            ApplicationInfo ai = ctx.getApplicationInfo();
                            paramMap.put("mp_target", ai != null ? String.valueOf(ai.targetSdkVersion) : "unknown");
                            paramMap.put("channel", getMetaDataString("mpaas_channel", "-"));
                            LoggerFactory.getMpaasLogger().behavior("mpaas_client_pv", BizType.MPAAS_CLIENT, paramMap);
                            sp.edit().putString("last_pv_time", nowTime).apply();
                        }
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error("LoggerFactory", "mpaas client pv error ", e);
                    }

                    // The license event uses the same conditions under which the check ran, plus
                    // user agreement and the ONEX environment.
                    if (PrivacyUtil.isUserAgreed(ctx)
                            && !deleteLicenseCheck && !isFatigue) {
                        //仅连接ONEX_CLOUD环境时记录license日志
                        if (!isNotOnexCloud(tempCalEnv.toString())) {
                            try {
                                SharedPreferences sp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                                String cacheMd5 = sp.getString("licenseMD5", "");
                                // The MD5 is taken before param5 is appended, so the run-to-run
                                // cost value does not defeat deduplication. An event identical to
                                // the last recorded one is not sent again.
                                String md5 = MD5Util.encrypt(param4.toString());
                                md5 = md5 != null ? md5 : "";
                                if (!TextUtils.isEmpty(cacheMd5) && md5.equals(cacheMd5)) {
                                    LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", "mpaas license log is same.");
                                } else {
                                    Map<String, String> paramMap = new HashMap<>();
                                    try {
                                        // The "^" is escaped because split takes a regex. For
                                        // example, "calEnv=ONEX_CLOUD" becomes key calEnv with
                                        // value ONEX_CLOUD, and "result=catch_error_a=b" keeps
                                        // only "catch_error_a". Entries without "=" are dropped.
                                        // Because param4 always ends with "^" on this path, the
                                        // appended "cost=N" becomes its own entry. This append
                                        // also changes param4 itself.
                                        String[] params = param4.append(param5.toString()).toString().split("\\^");
                                        if (params != null) {
                                            for (String single : params) {
                                                String[] kv = single.split("=");
                                                if (kv.length >= 2) {
                                                    paramMap.put(kv[0], kv[1]);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("mPaaSConfigLicense", "license parse error.", e);
                                    }

                                    LoggerFactory.getMpaasLogger().behavior("mpaas_license", BizType.MPAAS_CLIENT, paramMap);
                                    // The stored MD5 belongs to param4 as it was before cost was
                                    // appended, matching the comparison above.
                                    sp.edit().putString("licenseMD5", md5).apply();
                                    LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", "mpaas license log recorded.");
                                }
                            } catch (Exception e) {
                                Log.e("mPaaSConfigLicense", "mpaas license record error ", e);
                            }
                        }
                    } else {
                        LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("mPaaSConfigLicense", "do not record license, deleteAnytime: " + deleteLicenseCheck + ", fatigue: " + isFatigue);
                    }

                }
            }, 3, TimeUnit.SECONDS);

            // Only in a debuggable main process: fetches a singleton through reflection and calls
            // its launch(Context) on the executor. Any exception, including a missing class, is
            // ignored.
            if (LoggingUtil.isDebuggable(ctx)) {
                LoggingAsyncTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> class1 = Class.forName("com.alipay.stamper.Stamper");
                            Field field = class1.getField("INSTANCE");
                            Object obj = field.get(null);
                            Method method = class1.getMethod("launch", Context.class);
                            method.invoke(obj, ctx);
                        } catch (Exception e) {
                            //所有异常静默
                        }
                    }
                });
            }

            // Created when the app is debuggable or the log context allows trace printing in
            // release. Any Throwable is ignored.
            if (LoggingUtil.isDebuggable(ctx) || LoggerFactory.getLogContext().isPrintTraceLogRelease()) {
                LoggingAsyncTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> class1 = Class.forName("com.mpaas.diagnose.DiagnoseService");
                            Method method = class1.getMethod("createInstance", Context.class);
                            method.invoke(null, ctx);
                        } catch (Throwable e) {
                            //所有异常静默
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds brand and ROM version to the log context's extern params, skipping empty values. It
     * reads the device property and log context, so bind calls it only after both are attached.
     */
    private static void putDeviceInfoParams() {
        String brand = LoggerFactory.getDeviceProperty().getBrandName();
        if (!TextUtils.isEmpty(brand)) {
            LoggerFactory.getLogContext().putBizExternParams("brand", brand);
        }

        String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
        if (!TextUtils.isEmpty(romVersion)) {
            LoggerFactory.getLogContext().putBizExternParams("romVersion", romVersion);
        }
    }

    /**
     * Maps native priorities 1 to 5 onto verbose, debug, info, warn and error; the throwable is
     * passed only for warn and error. A null tag or message, or priority 0, is dropped silently,
     * while any other value, such as 6 or -1, logs "native log with error prio".
     */
    public static void write(int logLevel, String tag, String msg, Throwable tr) {
        if (tag == null || msg == null || logLevel == 0) {
            return;
        }
        switch (logLevel) {
            case 1:
                LoggerFactory.getTraceLogger().verbose(tag, msg);
                break;
            case 2:
                LoggerFactory.getTraceLogger().debug(tag, msg);
                break;
            case 3:
                LoggerFactory.getTraceLogger().info(tag, msg);
                break;
            case 4:
                if (tr == null) {
                    LoggerFactory.getTraceLogger().warn(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().warn(tag, msg, tr);
                }
                break;
            case 5:
                if (tr == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, tr);
                }
                break;
            default:
                LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("LoggerFactory", "native log with error prio");
                break;
        }
    }

    /**
     * Logs every call at error level, then forwards to the monitor logger only when one is
     * available, so an early call does not throw.
     */
    public static void mergeCalledByJni(String logType, int logId){
        LoggerFactoryBinder$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("LoggerFactory","mergeCalledByJni,msg: "+logType +" ,sampleRate: "+logId);
        if(null!=LoggerFactory.getMonitorLogger()){
            LoggerFactory.getMonitorLogger().mergeLog(logType,logId);
        }
    }

    /**
     * Returns the application meta-data string for key, or the default when it is missing or
     * empty. Bundle.getString also returns null for a non-string value, so such a value falls back
     * to the default too.
     */
    static String getMetaDataString(String key, String defaultValue) {
        String temp = ApplicationInfoProvider.getInstance().getMetaDataAppInfo().metaData.getString(key);
        return TextUtils.isEmpty(temp) ? defaultValue : temp;
    }

    /**
     * Decodes Base64 text as UTF-8. Null input or any decoding failure returns null, which callers
     * must treat as absent.
     */
    public static String baseConvertStr(String content) {
        if (content != null) {
            try {
                return new String(com.alipay.mobile.common.logging.util.Base64.decode(content), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Strips CR and LF so a line-wrapped key body still decodes, then builds an RSA key from X.509
     * encoded bytes. Invalid input throws to the caller, which bind's catch block handles.
     */
    private static PublicKey parsePublicKey(String publicKeyString) throws Exception {
        publicKeyString = publicKeyString.replace("\r", "");
        publicKeyString = publicKeyString.replace("\n", "");
        byte[] keyBytes = com.alipay.mobile.common.logging.util.Base64.decode(publicKeyString);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * True for anything except the exact text "ONEX_CLOUD", including null and the empty string,
     * so an unknown environment counts as not ONEX.
     */
    static boolean isNotOnexCloud(String env) {
        return !"ONEX_CLOUD".equals(env);
    }
}
