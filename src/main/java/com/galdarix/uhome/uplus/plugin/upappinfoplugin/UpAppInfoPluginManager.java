/*
 * Initializes the app-info plugin once. Init starts its logger, installs AppInfoProvider as the
 * IProvider, and registers seven action codes with PluginActionManager by class name.
 * AppInfoProvider answers each query from Android system services and resources, app utility
 * helpers, stored flags and the config manager. It captures the application context and
 * WindowManager when constructed, so init needs AppContext to already hold a context. Actions
 * reach it through getInstance().getiProvider(), which returns null until init or setiProvider has
 * run.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppProperties;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.cachemanage.CleanCacheHelper;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 需要提前注册的Action
 * 1 getAppInfoForAppInfo
 * 2 isGrayModeForAppInfo
 * 3 getPhoneInfoForAppInfo
 */
public class UpAppInfoPluginManager implements ManagerInitInterface {
    /**
     * Set by the first init. A provider passed to setiProvider before that is replaced by
     * AppInfoProvider; one passed afterwards stays, because later init calls skip setup.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    private IProvider iProvider;

    private static final class Singleton {
        private static final UpAppInfoPluginManager instance = new UpAppInfoPluginManager();
    }

    private UpAppInfoPluginManager() {
    }

    public static UpAppInfoPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        // compareAndSet lets only one caller perform setup, even with concurrent calls.
        if (isInit.compareAndSet(false, true)) {
            UpAppInfoLog.initialize();
            setiProvider(new AppInfoProvider());
            appendActionClassString();
        }
    }

    private void appendActionClassString() {
        // Each class name must equal the action class's fully qualified name exactly, because it
        // is resolved only when the action is looked up.
        PluginActionManager.getInstance().appendActionClassString("getAppInfoForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetAppInfoAction");
        PluginActionManager.getInstance().appendActionClassString("isGrayModeForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetGrayModeAction");
        PluginActionManager.getInstance().appendActionClassString("getPhoneInfoForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetPhoneInfoAction");
        PluginActionManager.getInstance().appendActionClassString("setGrayModeForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.SetGrayModeAction");
        PluginActionManager.getInstance().appendActionClassString("getCacheSizeForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetCacheSizeAction");
        PluginActionManager.getInstance().appendActionClassString("cleanCacheForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.CleanCacheAction");
        PluginActionManager.getInstance().appendActionClassString("FunctionToggleActionForAppInfo", "com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetFunctionToggleAction");
    }

    public IProvider getiProvider() {
        return iProvider;
    }

    /**
     * Replaces the provider for all later lookups; passing null makes getiProvider return null.
     */
    public void setiProvider(IProvider iProvider) {
        this.iProvider = iProvider;
    }

    private class AppInfoProvider implements IProvider {
        private Context context;
        private WindowManager wm;

        public AppInfoProvider() {
            // Uses the application context, so window and resource lookups below come from app
            // scope rather than from any Activity passed in.
            this.context = AppContext.getContext();
            this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Records the creating thread, window manager and context, to help trace when and
            // where initialization happened.
            UpAppInfoLog.logger().error("AppInfoProvider#thread=" + Thread.currentThread().getName() + " wm=" + wm + " context=" + context);

        }

        //return screen width by pixel
        @Override
        public int getWidthPixels(DisplayMetrics displayMetrics, Activity activity) {
            // getRealMetrics fills the caller's DisplayMetrics with the full display size,
            // overwriting its fields as a side effect.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }

        //return screen height by pixel
        @Override
        public int getHeightPixels(DisplayMetrics displayMetrics, Activity activity) {
            // Reflects the current rotation: in portrait a 1080 by 2400 display gives 2400 here
            // and 1080 from getWidthPixels, and rotated, the two swap.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }

        @Override
        public String getModel() {
            return Build.MODEL;
        }

        @Override
        public String getAppId() {
            // The identity and user-center values below are read from AppUtils on every call, with
            // no copy kept here.
            return AppUtils.getAppId();
        }

        @Override
        public String getAppKey() {
            return AppUtils.getAppKey();
        }

        @Override
        public String getClientId() {
            return AppUtils.getClientId();
        }

        @Override
        public String getUserCenterClientId() {
            return AppUtils.getUserCenterClientId();
        }

        @Override
        public String getVersionName() {
            return AppUtils.getVersionName();
        }

        @Override
        public String getUserCenterSecret() {
            return AppUtils.getUserCenterSecret();
        }

        @Override
        public String getUserCenterUrl() {
            return AppUtils.getUserCenterUrl();
        }

        @Override
        public boolean isGrayMode() {
            return AppUtils.isGrayMode();
        }

        @Override
        public boolean getTestMode() {
            // An absent h5-test-mode-enabled property counts as false.
            return AppProperties.getBoolean("h5-test-mode-enabled", false);
        }

        @Override
        public String getServerEnv() {
            // Returns the environment's type string, not the environment object.
            return AppUtils.getServerEnv().getType();
        }

        @Override
        public String getBuildVersion() {
            // The user-visible Android release string, not the numeric API level.
            return Build.VERSION.RELEASE;
        }

        @Override
        public long getCacheSize(Activity activity) {
            return CleanCacheHelper.getInstance().getApplicationCacheSize(activity);
        }

        @Override
        public void cleanApplicationCache(Activity activity, boolean clearAll, ICleanCacheCallBack iCleanCacheCallBack) {
            CleanCacheHelper.getInstance().cleanApplicationCache(activity, clearAll, iCleanCacheCallBack);
        }

        @Override
        public int getPreview(Context context) throws PackageManager.NameNotFoundException {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // GET_META_DATA is what makes metaData populated. Bundle.getInt returns 0 when
            // ENV_PREVIEW is absent or not an int.
            return appInfo.metaData.getInt("ENV_PREVIEW");
        }

        @Override
        public long getLongVersionCode() {
            return AppUtils.getLongVersionCode();
        }

        @Override
        public long getVersionCode() {
            return AppUtils.getVersionCode();
        }

        @Override
        public boolean isGuestMode() {
            // A flag that has never been stored counts as false.
            return UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isGuestMode", false);
        }


        @Override
        public int getStatusBarHeight(Activity activity) {
            // getIdentifier returns 0 when no such framework dimension exists. The check then
            // yields 0 instead of calling getDimensionPixelSize, which throws for an unknown id.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }

        @Override
        public int getNavigationBarHeight(Activity activity) {
            // Same lookup-and-guard pattern as getStatusBarHeight, for the framework's navigation
            // bar dimension.
            int resourceIdBar = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return resourceIdBar > 0 ? context.getResources().getDimensionPixelSize(resourceIdBar) : 0;
        }

        @Override
        public float getDensityDpi(Activity activity) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // A fresh DisplayMetrics is filled. density is the scale factor, densityDpi divided by
            // 160, so a 440 dpi screen gives 2.75.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.density;
        }

        @Override
        public boolean osVersionGreaterAndroidPie() {
            // Inclusive: true on API level 28 and on every later level.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }

        @Override
        public Object optFunctionToggle(String toggleKey) {
            // Returns whatever object the config manager holds for the key, untyped, so callers
            // must check or cast it.
            return UpConfigManager.getInstance().optFunctionToggle(toggleKey);
        }
    }
}
