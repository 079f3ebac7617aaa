/*
 * Decides, after a version check, whether and how to prompt the user to upgrade.
 * checkAndUpgradeVersion compares the running version with the offer, checks any package already
 * downloaded, then branches on checkState. A manual check always shows a dialog. An automatic one
 * offers installation, starts a background download on Wi-Fi, or runs the throttled
 * showUpgradeDialog. Throttling state lives in the StorageDelegate as CacheVersionInfo records
 * keyed by VersionInfo.getCacheKey, plus two last_upgrade_version strings. checkApkFileSecretKey
 * runs once a download has finished and either retries the download or shows or defers the install
 * prompt, depending on whether the app is in the foreground.
 */
package com.galdarix.uhome.uplus.upgrade.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upgrade.AppUpgradeLifecycle;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.LocalDelegateManager;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.ReportModel;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import java.io.File;
import java.util.Date;

public class UpgradeUtil {

    /**
     * getDownloadFile and deleteDownloadedApp both resolve this one name, whatever version the
     * package holds.
     */
    public static final String DOWNLOAD_FILE_NAME = "uplus.apk";

    /**
     * Shared reporter used to tell the cloud about found versions and started downloads.
     */
    public static final ReportModel reportModel = new ReportModel();

    /**
     * 获取 升级app包存放的位置
     */
    public static File getDownloadDir(Context context) {
        File downLoadFile;
        //优先保存到sd卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The app-specific external directory is used when external storage is mounted;
            // otherwise the internal files directory is used.
            downLoadFile = context.getExternalFilesDir("");
        } else {
            downLoadFile = context.getFilesDir();
        }

        return downLoadFile;
    }

    /**
     * 获取app升级包下载文件
     */
    public static File getDownloadFile(Context context) {
        File downLoadDir = getDownloadDir(context);

        // Concatenating the File uses its path string.
        String path = downLoadDir + "/" + DOWNLOAD_FILE_NAME;

        return new File(path);
    }

    /**
     * 功能描述 删除下载的升级包文件
     */
    public static void deleteDownloadedApp(Context context) {
        File file = getDownloadFile(context);
        try {
            if (file.exists()) {
                // The boolean result of delete is not checked, and exceptions are only printed.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较新老版本
     *
     * @return true:老版本 ，false: 新版本
     */
    public static boolean compareVersion(String currentVersion, String apiVersion, long currentVersionCode, long apiVersionCode) {

        // Empty input counts as "not older", so no upgrade is offered.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(apiVersion)) {
            return false;
        }

        String splitStr = "\\.";
        String[] currentVersionSplit = currentVersion.split(splitStr);
        String[] apiVersionSplit = apiVersion.split(splitStr);

        // Only the shared number of segments is compared, e.g. "6.2" vs "6.10.1" compares 6=6,
        // then 10>2, giving true; a non-numeric segment throws NumberFormatException to the
        // caller.
        int leng = Math.min(currentVersionSplit.length, apiVersionSplit.length);
        for (int i = 0; i < leng; i++) {
            int apiVersionI = Integer.parseInt(apiVersionSplit[i]);
            int currentVersionI = Integer.parseInt(currentVersionSplit[i]);

            if (apiVersionI > currentVersionI) {
                return true;
            } else if (apiVersionI < currentVersionI) {
                return false;
            }
        }

        // When every compared segment is equal, build codes decide, e.g. "6.2.0" code 100 vs
        // "6.2.0" code 105 gives true.
        return currentVersionCode < apiVersionCode;
    }

    //判断是否可以后台下载升级包
    private static boolean isCanAutoDownload() {
        // A background download needs both the Wi-Fi auto-download setting and a live Wi-Fi
        // connection.
        if (!UpgradeManager.getInstance().isWifiAutoDownload()) {
            return false;
        }
        if (!UpgradeManager.getInstance().isWifiConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 版本校验 和升级弹框
     *
     * @param context            上下文
     * @param serviceVersionInfo 服务器返回来的版本信息
     * @return 是否需要显示升级
     */
    public static boolean checkAndUpgradeVersion(Context context, VersionInfo serviceVersionInfo) {

        String currentVersion = getCurrentVersion();
        long currentVersionCode = getCurrentVersionCode();
        String appVersion = serviceVersionInfo.getAppVersion();
        long buildVersionCode = serviceVersionInfo.getVersionCode();

        UpgradeLog.logger().info(" checkAndUpgradeVersion serviceVersionInfo= {} currentVersion ={}", serviceVersionInfo, currentVersion);
        // True only when the offer is newer than the running build; otherwise no dialog or
        // download happens.
        boolean compareVersion = compareVersion(currentVersion, appVersion, currentVersionCode, buildVersionCode);
        //判断是否是新版本
        if (!compareVersion) {
            return false;
        }
        //检查本地下载文件
        boolean localApkIsUseFul = checkLocalApkIsUseFul(context, serviceVersionInfo);

        UpgradeLog.logger().info(" checkAndUpgradeVersion localApkIsUseFul= {}", localApkIsUseFul);

        // checkState 0 is a check the user started, which skips all throttling.
        if (serviceVersionInfo.getCheckState() == 0) {

            return manualCheckDialog(context, serviceVersionInfo, localApkIsUseFul);

        } else {
            return autoCheckDilaog(context, serviceVersionInfo, localApkIsUseFul);
        }
    }

    private static boolean autoCheckDilaog(Context context, VersionInfo serviceVersionInfo, boolean localApkIsUseFul) {
        //自动检查：
        // 1 先判断 如果已经下载 弹框安装？
        // 2 如果是wifi下载模式，就在版本后台下载
        // 3 不是wifi 模式 显示升级弹框，用户点击下载
        if (localApkIsUseFul){
            return showInstallDialog(context, serviceVersionInfo);
        }else if (isCanAutoDownload()) {
            UpgradeManager.getInstance().applyDownloadFile(false, serviceVersionInfo);
            reportModel.reportNewVersion2Cloud(serviceVersionInfo);
            reportModel.reportDownload2Cloud(serviceVersionInfo);
        } else {
            return showUpgradeDialog(context, serviceVersionInfo);
        }
        return false;
    }

    /**
     * Always shows a dialog and returns true, ignoring the passive, silence and throttling rules;
     * only the force flag changes the dialog type.
     */
    private static boolean manualCheckDialog(Context context, VersionInfo serviceVersionInfo, boolean localApkIsUseFul) {
        // 主动检查：
        if (localApkIsUseFul) {
            showDialog(context, serviceVersionInfo,
                    serviceVersionInfo.isRecommendForce() ? DialogType.INSTALL_FORCE : DialogType.INSTALL_NORMAL);
        } else {
            showDialog(context, serviceVersionInfo,
                    serviceVersionInfo.isRecommendForce() ? DialogType.UPGRADE_FORCE : DialogType.UPGRADE_NORMAL);
        }

        return true;
    }

    private static boolean showUpgradeDialog(Context context, VersionInfo serviceVersionInfo) {

        // Passive and silence offers return before any cache is read or written, so they never use
        // up prompt counts.
        if (serviceVersionInfo.isRecommendPassive()){
            return false;
        }
        DialogType type;
        // Force offers skip the cache, count and interval checks entirely.
        if (serviceVersionInfo.isRecommendForce()) {
            type = DialogType.UPGRADE_FORCE;
        }else if (serviceVersionInfo.isRecommendSilence()){

            UpgradeLog.logger().info("showUpgradeDialog Silence ");
            return false;

        } else {
            StorageDelegate storageDelegate = UpgradeManager.getInstance().getStorageDelegate();
            CacheVersionInfo localCache = storageDelegate.getCacheValue(serviceVersionInfo.getCacheKey());
            //本地没有缓存
            if (localCache == null) {
                localCache = generateCacheVersionInfo(serviceVersionInfo);

            } else {
                //本地缓存有纪录 ，且推送用户为 邀测用户
                if (serviceVersionInfo.getType() == 2 && localCache.getType() == 2) {
                    UpgradeLog.logger().info("showUpgradeDialog INVITE version  and  has cache = {}", localCache);
                    return false;
                } else if (localCache.getType() == 2 && serviceVersionInfo.getType() == 1) {
                    //本地缓存 是 邀测用户推送版本
                    CacheVersionInfo cacheVersionInfo = generateCacheVersionInfo(serviceVersionInfo);
                    cacheVersionInfo.setLatestTime(localCache.getLatestTime());
                    cacheVersionInfo.setApkSize(localCache.getApkSize());
                    localCache = cacheVersionInfo;
                }
            }

            //当前时间
            long currentTimeMillis = UpgradeManager.getInstance().getTimeDelegate().getCurrentTime();

            // By default the interval is measured from this version's own record.
            CacheVersionInfo compareVersion = localCache;

            //和发现过的最高版本比较
            String lastUpgradeVersion = storageDelegate.getStringValue("last_upgrade_version","");
            long lastUpgradeVersionCode = parseLong(storageDelegate.getStringValue("last_upgrade_version_code","0"));


            String appVersion = serviceVersionInfo.getAppVersion();
            long apiVersionCode = serviceVersionInfo.getVersionCode();
            // True when the stored highest version is newer than this offer; the interval then
            // runs from that newer version's record instead.
            if (!TextUtils.isEmpty(lastUpgradeVersion)
                    && compareVersion(appVersion, lastUpgradeVersion, apiVersionCode, lastUpgradeVersionCode)) {

                compareVersion = storageDelegate.getCacheValue(lastUpgradeVersion + "_" + lastUpgradeVersionCode);

            }

            UpgradeLog.logger().info("showUpgradeDialog  compareVersion = {}", compareVersion);

            //功能描述 判断 推荐配弹框置次数
            int popTimes = serviceVersionInfo.getPopTimes();
            // The count always comes from this version's record, not from compareVersion.
            int upgradeDialogCount = localCache.getUpgradeDialogCount();

            //满足条件 1 服务器没有配 popTimes 2 弹框次数 小于 即 还能弹
            if (popTimes != 0 && (upgradeDialogCount >= popTimes)) {
                UpgradeLog.logger().info("showUpgradeDialog  compareVersion = {} > popTimes = {} upgradeDialogCount = {}", compareVersion, popTimes, upgradeDialogCount);
                return false;
            }

            //功能描述 判断是否到达 规定 弹框频率时间
            long latestTime = compareVersion.getLatestTime();
            long intervalTime = transHour2Millisecond(serviceVersionInfo.getPopFrequency());
            // E.g. popFrequency 24 gives 86,400,000 ms, so a prompt shown 10 hours ago blocks this
            // one; popFrequency 0 always passes.
            boolean achieveTimeInterval = (currentTimeMillis - latestTime) >= (intervalTime);
            if (!achieveTimeInterval) {
                UpgradeLog.logger().info("showUpgradeDialog currentTimeMillis = {} - latestTime = {} < intervalTime = {}  ",
                        new Date(currentTimeMillis).toLocaleString(), new Date(compareVersion.getLatestTime()).toLocaleString(), intervalTime);
                return false;
            }

            //前面 通过版本缓存判断
            //下面 用升级字段判断
            //检查版本完成，本地没有下载文件
            //判断是 邀测 用户 还是 百分百推送
            type = serviceVersionInfo.getType() == 1 ? DialogType.UPGRADE_NORMAL : DialogType.UPGRADE_INVITE;

            //更新缓存记录信息
            localCache.setLatestTime(currentTimeMillis);
            localCache.setUpgradeDialogCount(upgradeDialogCount + 1);
            storageDelegate.putCacheValue(serviceVersionInfo.getCacheKey(), localCache);

            //记录发现版本的最高版本号
            storageDelegate.putStringValue("last_upgrade_version", serviceVersionInfo.getAppVersion());

            storageDelegate.putStringValue("last_upgrade_version_code", String.valueOf(serviceVersionInfo.getVersionCode()));

        }


        //上报云端 ，检测到新版本
        reportModel.reportNewVersion2Cloud(serviceVersionInfo);

        showDialog(context, serviceVersionInfo, type);


        return true;
    }

    private static boolean checkLocalApkIsUseFul(Context context, VersionInfo serviceVersionInfo) {
        String currentVersion = getCurrentVersion();
        long currentVersionCode = getCurrentVersionCode();

        String appVersion = serviceVersionInfo.getAppVersion();
        long apiVersionCode = serviceVersionInfo.getVersionCode();
        // Version name of the package already on disk; empty means none is recorded.
        String downloadApkVersion = UpgradeManager.getInstance().getSystemDelegate().getDownloadApkVersion(context);
        UpgradeLog.logger().info(" checkLocalApkIsUseFul downloadApkVersion=" + downloadApkVersion);

        if (!TextUtils.isEmpty(downloadApkVersion)) {
            // The package is deleted unless its version name is newer than the running one; an
            // equal name falls back to the running code against the offer's build code.
            if (!compareVersion(currentVersion, downloadApkVersion, currentVersionCode, apiVersionCode)) {

                deleteDownloadedApp(context);

                downloadApkVersion = null;
            }
        }

        if (!TextUtils.isEmpty(downloadApkVersion)) {
            // A package that is newer but not exactly the offered version is deleted too.
            if (!downloadApkVersion.equals(appVersion)) {
                //首先本地安装包 与 服务器返回的包对比
                deleteDownloadedApp(context);
                downloadApkVersion = null;
            }
        }

        boolean localApkIsUseFul = false;
        // True only when a package survived both checks above.
        if (!TextUtils.isEmpty(downloadApkVersion)) {
            localApkIsUseFul = true;
        }
        return localApkIsUseFul;
    }

    /**
     * Only offer fields are copied; dialog counts and latestTime keep the defaults of a new
     * CacheVersionInfo.
     */
    public static CacheVersionInfo generateCacheVersionInfo(VersionInfo serviceVersionInfo) {
        CacheVersionInfo cacheVersionInfo = new CacheVersionInfo();
        cacheVersionInfo.setResUrl(serviceVersionInfo.getResUrl());
        cacheVersionInfo.setPopup(serviceVersionInfo.getPopup());
        cacheVersionInfo.setAppVersion(serviceVersionInfo.getAppVersion());
        cacheVersionInfo.setBuildVersion(serviceVersionInfo.getBuildVersion());
        cacheVersionInfo.setType(serviceVersionInfo.getType());
        cacheVersionInfo.setPopUpType(serviceVersionInfo.getPopUpType());
        return cacheVersionInfo;
    }

    /**
     * 后台下载完成，校验 秘钥
     */
    public static void checkApkFileSecretKey(Context context, VersionInfo versionInfo) {
        // Foreground state is read before verification and decides every branch below.
        boolean foreground = AppUpgradeLifecycle.getInstance().isForeground();
        boolean checkApkFileResult = UpgradeManager.getInstance().getSystemDelegate().checkApkFileSecretKey(getDownloadFile(context), versionInfo.getResUrlSecretKey());
        UpgradeLog.logger().info("checkApkFileSecretKey foreground = {} checkApkFileResult =  {} ", foreground, checkApkFileResult);
        //secretKey 校验失败
        if (!checkApkFileResult) {
            // On a failed check the task is cancelled first, then the download restarts by one of
            // three routes.
            DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), true);
            if (isCanAutoDownload()) {
                UpgradeManager.getInstance().applyDownloadFile(false, versionInfo);
            } else if (versionInfo.isRecommendForce()) {
                // Force offers show a retry dialog while the new download runs.
                showFileDamageDownloadingDialog(context, versionInfo);
                UpgradeManager.getInstance().applyDownloadFile(false, versionInfo);
            } else {

                UpgradeManager.getInstance().applyDownloadFile(true, versionInfo);
                //是否在前台运行
                if (foreground) {
                    showDialog(context, versionInfo, DialogType.UPGRADE_APK_FILE_DAMAGE);
                } else {
                    // In the background the damage notice is stored as pending instead of shown.
                    AppUpgradeLifecycle.getInstance().setWaitShowVersion(versionInfo, true);
                }
            }


        } else {
            //secretKey 校验通过
            //app 前台运行 就弹框
            if (foreground) {
                // A verified package clears any pending version before prompting installation in
                // the foreground.
                AppUpgradeLifecycle.getInstance().setWaitShowVersion(null);
                DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), true);
                showInstallDialog(UpgradeManager.getContext(), versionInfo);

            } else {
                //后台运行，记录待弹框版本
                DownloadManager.getInstance().cancelTask(versionInfo.getResUrl(), false);
                // In the background the verified version is stored to be prompted later.
                AppUpgradeLifecycle.getInstance().setWaitShowVersion(versionInfo);
            }

        }
    }


    /**
     * 展示安装提示框
     *
     * @return 是否弹出提示
     */
    public static boolean showInstallDialog(Context context, VersionInfo versionInfo) {

        UpgradeLog.logger().info("showInstallDialog versionInfo =" + versionInfo);

        // A manual check shows the install dialog at once, without reading or updating the cache.
        if (versionInfo.getCheckState() == 0) {
            showDialog(context, versionInfo,
                    versionInfo.isRecommendForce() ? DialogType.INSTALL_FORCE : DialogType.INSTALL_NORMAL);
            return true;
        }

        StorageDelegate storageDelegate = UpgradeManager.getInstance().getStorageDelegate();
        TimeDelegate timeDelegate = UpgradeManager.getInstance().getTimeDelegate();

        DialogType type = DialogType.INSTALL_NORMAL;
        boolean recommendForce = versionInfo.isRecommendForce();
        if (!recommendForce) {

            CacheVersionInfo cacheVersionInfo = storageDelegate.getCacheValue(versionInfo.getCacheKey());
            boolean officialVersion = versionInfo.getType() == 1;
            UpgradeLog.logger().info("showInstallDialog cacheValue =" + cacheVersionInfo );

            if (cacheVersionInfo == null) {
                cacheVersionInfo = generateCacheVersionInfo(versionInfo);
                cacheVersionInfo.setInstallDialogCount(0);
            }

            // Hint offers use the server's popTimes as the limit; other types use the config's
            // countMax.
            long maxCount = versionInfo.isRecommendHint() ? versionInfo.getPopTimes() : UpgradeManager.getInstance().getConfig().getCountMax();
            int installDialogCount = cacheVersionInfo.getInstallDialogCount();

            // The first install prompt is never limited by count or time.
            if (installDialogCount == 0) {
                //首次弹框 不受频次限流
                type = DialogType.INSTALL_NORMAL;
            } else {

                // Invitation builds get only that first install prompt.
                if (!officialVersion) {
                    UpgradeLog.logger().info("showInstallDialog INVITE version dialog max installDialogCount =" + installDialogCount);
                    return false;
                }
                // 下载完成安装是否 满足 弹框时间频率
                boolean achieveTimeInterval = (timeDelegate.getCurrentTime() - cacheVersionInfo.getLatestTime()) >=
                        (versionInfo.isRecommendHint() ? transHour2Millisecond(versionInfo.getPopFrequency()) : UpgradeManager.getInstance().getConfig().getIntervalTime());

                // A hint offer with popTimes 0 has no count limit, but the interval still applies;
                // e.g. popTimes 2 with 2 prompts shown blocks the prompt.
                boolean noHintCap = versionInfo.isRecommendHint() && maxCount == 0;
                if ((!noHintCap && installDialogCount >= maxCount) || !achieveTimeInterval) {
                    UpgradeLog.logger().info("showInstallDialog OFFICIAL maxCount = {} achieveTimeInterval = {} ", maxCount, achieveTimeInterval);
                    return false;
                }
                type = DialogType.INSTALL_NORMAL;
            }

            // Count and time are saved only when the prompt will actually show.
            cacheVersionInfo.setInstallDialogCount(installDialogCount + 1);
            cacheVersionInfo.setLatestTime(timeDelegate.getCurrentTime());
            storageDelegate.putCacheValue(versionInfo.getCacheKey(), cacheVersionInfo);
        } else {
            // Only force offers reach this branch, so the type is always INSTALL_FORCE.
            type = versionInfo.isRecommendForce() ? DialogType.INSTALL_FORCE : DialogType.INSTALL_NORMAL;
        }

        showDialog(context, versionInfo, type);

        return true;
    }

    public static void showFileDamageDownloadingDialog(Context context, VersionInfo serviceVersionInfo) {
        showDialog(context, serviceVersionInfo, DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY);
    }

    public static void showDownloadingDialog(Context context, VersionInfo serviceVersionInfo) {
        showDialog(context, serviceVersionInfo, DialogType.UPGRADE_DOWNLOADING);
    }

    /**
     * Every dialog in this class goes through the UIProvider here.
     */
    public static void showDialog(Context context, VersionInfo versionInfo, DialogType type) {
        UIProvider uiProvider = UpgradeManager.getInstance().getUiProvider();
        UpgradeLog.logger().info("showDialog uiProvider =" + uiProvider);
        uiProvider.showActivity(context, versionInfo, type);
    }

    public static String getCurrentVersion() {
        return LocalDelegateManager.getInstance().getSystemDelegate().getCurrentApkVersion(UpgradeManager.getContext());
    }

    public static long getCurrentVersionCode() {
        return LocalDelegateManager.getInstance().getSystemDelegate().getCurrentApkVersionCode(UpgradeManager.getContext());
    }

    /**
     * Same 0 fallback as VersionInfo.getVersionCode, used here for the stored code string.
     */
    private static long parseLong(String buildVersion) {
        long buildVersionLong;
        try{
            buildVersionLong = Long.parseLong(buildVersion);
        }catch (Exception e){
            e.printStackTrace();
            buildVersionLong = 0L;
        }
        return  buildVersionLong;
    }

    private static long transHour2Millisecond(int hour) {
        // hour*3600 is computed as an int before 1000L widens it to long; e.g. 24 gives
        // 86,400,000.
        return hour * 60 * 60 * 1000L;
    }
}
