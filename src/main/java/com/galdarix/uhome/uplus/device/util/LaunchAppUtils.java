/*
 * Launches a companion app for a device, or opens a download page when that app is not installed.
 * Three private lookups turn a device identifier into a package name, an entry activity class and
 * a download address by switching on the type code from DeviceUtils. The two public starters pass
 * these results to checkAppExist. If the app is found, they build an explicit intent that carries
 * the last login account and password; otherwise they build a view intent on the download address.
 * In the launch branch, the login config is read synchronously, and any exception ends in a toast
 * and a log line instead of propagating.
 */
package com.galdarix.uhome.uplus.device.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.R;
import com.galdarix.uhome.uplus.device.domain.model.DeviceTypeIds;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.model.LoginConfig;

/**
 * 启动具体App,判断App是否已经安装
 * 如果没有安装,跳到相应app的下载界面
 * 如果安装了,根据不同情况直接启动 App 或者 启动App的某一个Activity界面
 */
public class LaunchAppUtils {

    /**
     * 应用的包名
     */
    public static final String[] APP_PACKAGES = {"com.galdarix.uhome.airmanager", "com.galdarix.uhome.purifier",
            "com.haieruhome.www.uHomeHaierGoodAir", "com.galdarix.uhome.wash"};

    /**
     * 应用的入口Activity的class
     */
    public static final String[] APP_CLASSES = {"com.galdarix.uhome.airmanager.activity.WelcomeActivity",
            "com.galdarix.uhome.purifier.SplashActivity",
            "com.haieruhome.www.uHomeHaierGoodAir.activity.WelcomeActivity",
            "com.galdarix.uhome.wash.activity.login.LoginActivity"};

    /**
     * 应用的下载网址
     */
    public static final String[] APP_WEBSITES = {"http://download.example/app/airbox.apk",
            "http://download.example/app/cleanair",
            "http://download.example/center/goodair.shtml",
            "http://download.example/app/washer.apk"};


    /**
     * Maps the identifier's type code to an entry of APP_PACKAGES, where two codes share the third
     * entry; any code not listed leaves null, which checkAppExist treats as not installed.
     */
    private static String getPackageNameByIdentifier(String identifier){
        String packageName = null;
        switch (DeviceUtils.getDeviceTypeCode(identifier)){
            case 65536://空调
                packageName = APP_PACKAGES[0];
                break;
            case 262144://空气净化器
                packageName = APP_PACKAGES[1];
                break;
            case 131072:
            case 196608://新风机
                packageName = APP_PACKAGES[2];
                break;
            case 1310720://洗衣机
                packageName = APP_PACKAGES[3];
                break;
            default:
        }
        return packageName;
    }

    /**
     * Uses the same switch as the package lookup but over APP_CLASSES; unlike that lookup, an
     * unlisted code keeps the third entry as its default, so the result is never null.
     */
    private static String getClassNameByIdentifier(String identifier){
        String className = APP_CLASSES[2];

        switch (DeviceUtils.getDeviceTypeCode(identifier)){
            case 65536://空调
                className = APP_CLASSES[0];
                break;
            case 262144://空气净化器
                className = APP_CLASSES[1];
                break;
            case 131072:
            case 196608://新风机
                className = APP_CLASSES[2];
                break;
            case 1310720://洗衣机
                className = APP_CLASSES[3];
                break;
            default:
        }
        return className;
    }

    /**
     * Only the cases for the first, third and fourth download addresses exist here, so the
     * purifier code and any unlisted code return null.
     */
    private static String getWebSiteByIdentifier(String identifier){
        String websiteName = null;

        switch (DeviceUtils.getDeviceTypeCode(identifier)){
            case 65536://空调
                websiteName = APP_WEBSITES[0];
                break;
            case 131072:
            case 196608://新风机
                websiteName = APP_WEBSITES[2];
                break;
            case 1310720://洗衣机
                websiteName = APP_WEBSITES[3];
                break;
            default:
        }
        return websiteName;
    }


    /**
     * 检测app是否安装
     *
     * @param packageName 具体应用的包名
     * @param context     上下文对象
     * @return 如果app已经安装, 返回 true
     */
    private static boolean checkAppExist(Context context, String packageName) {
        // A null or empty package name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only whether the lookup succeeds matters; the flag also lets it find packages that
            // were uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动洗衣机App,判断App是否已经安装
     * 如果没有安装,跳到相应app的下载界面
     * 如果安装了,根据不同情况直接启动App或者启动App的某一个Activity界面
     *
     * @param context 上下文对象
     */
    public static void startWashingApp(Context context, boolean goBinding) {
        // The first entry of the washing-machine identifier list drives all three lookups, so they
        // all resolve through the same type code.
        String identifier = DeviceTypeIds.WashingMachine.ARRAY_OF_SPECIFIED_APP[0];
        String packageName = getPackageNameByIdentifier(identifier);
        String className =  getClassNameByIdentifier(identifier);
        String webUrl = getWebSiteByIdentifier(identifier);
        if (checkAppExist(context, packageName)) {
            try{
                Intent i = new Intent();
                // NEW_TASK lets the activity start even when the context passed in is not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packageName, className);
                i.setComponent(cn);
                Bundle bundle = new Bundle();
                // The injector gets the context before the use case is provided; blockingFirst
                // then waits on the calling thread for the first emitted config.
                UserInjection.injectContext(context);
                GetLoginConfig getLoginConfig = UserInjection.provideGetLoginConfig();
                LoginConfig loginConfig = getLoginConfig.executeUseCase().blockingFirst();
                // The launched component receives the last stored account and password under these
                // fixed keys.
                bundle.putString("UserAccount", loginConfig.getLastAccount());
                bundle.putString("PassWord", loginConfig.getLastPassword());
                // IsBindPage is added only when true, so otherwise the receiver finds the key
                // absent rather than false.
                if (goBinding){
                    bundle.putBoolean("IsBindPage", goBinding);
                }
                i.putExtras(bundle);
                i.setAction(Intent.ACTION_VIEW);
                context.startActivity(i);
            }catch (Exception e){
                new MToast(context, R.string.app_version_not_support);
                Log.logger().info(context.getClass().getSimpleName(), "start Washing error:" + e);
            }
        } else {
            //未安装时跳到下载界面
            if(!TextUtils.isEmpty(webUrl)){
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(webUrl));
                context.startActivity(i);
            }else{
                new MToast(context, R.string.washing_not_install);
            }
        }
    }

    /**
     * Works like startWashingApp without the binding flag; when isWashingApp is false, it uses a
     * fixed package, entry class and download address instead of the lookups.
     */
    public static void startAppFromBind(Context mContext, boolean isWashingApp) {
        String packageName;
        String className;
        String webUrl;
        if (isWashingApp){
            String identifier = DeviceTypeIds.WashingMachine.ARRAY_OF_SPECIFIED_APP[0];
            packageName = getPackageNameByIdentifier(identifier);
            className =  getClassNameByIdentifier(identifier);
            webUrl = getWebSiteByIdentifier(identifier);
        }else{
            packageName = "com.galdarix.uhome.appliance";
            className =  "com.galdarix.uhome.activity.main.WelcomeActivity";
            webUrl = "http://openbox.mobilem.360.cn/qcms/view/t/detail?sid=2482706";
        }
        if (checkAppExist(mContext, packageName)) {
            try{
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            i.setComponent(cn);
            Bundle bundle = new Bundle();
            UserInjection.injectContext(mContext);
            GetLoginConfig getLoginConfig = UserInjection.provideGetLoginConfig();
            LoginConfig loginConfig = getLoginConfig.executeUseCase().blockingFirst();
            bundle.putString("UserAccount", loginConfig.getLastAccount());
            bundle.putString("PassWord", loginConfig.getLastPassword());
            i.putExtras(bundle);
            i.setAction(Intent.ACTION_VIEW);
            mContext.startActivity(i);
            }catch (Exception e){
                new MToast(mContext, R.string.app_version_not_support);
                Log.logger().info(mContext.getClass().getSimpleName(), "start app from bind error:" + e);
            }
        } else {
            //未安装时跳到下载界面
            Intent i = new Intent();
            // The download address is opened as a view intent, so the system picks the handler.
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(webUrl));
            mContext.startActivity(i);
        }
    }
}
