/*
 * Runs the app's self-upgrade through a single shared manager. init stores the context, ids,
 * config and UI delegate proxy; checks then ask a data source for version info on the scheduler's
 * io() and handle the answer on its ui(). Background (AUTO) checks keep their result in
 * serviceInfoAuto for a later forced-version prompt, and manual checks keep theirs in
 * serviceInfoManual for applyDownloadFile. Downloads go through DownloadManager, optionally with a
 * notification whose permission request is skipped when the stored request date is today.
 * Providers and delegates are fetched lazily and cached until the next init clears them.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.AppUpgradeLifecycle;
import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.SimpleEventTraceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 此类描述的是：升级管理类
 */
public class UpgradeManager {
    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static UpgradeManager instance = new UpgradeManager();
    /**
     * config, mContext, appId and clientId are static, so they are shared by the whole process and
     * overwritten on each init.
     */
    private static UpgradeConfig config;
    private static Context mContext;
    private String userId;
    private static String appId;
    private static String clientId;
    /**
     * Last successful background (AUTO) check result; set to null when that check fails, and read
     * by checkNeedUpgradeForceVersion.
     */
    private ServiceVersionData serviceInfoAuto;
    /**
     * Last manual check result; applyDownloadFile(boolean) reads its recommended version, and
     * checkFullCallBack sets it to null whenever the reported value is false.
     */
    private ServiceVersionData serviceInfoManual;
    /**
     * Source of the data, UI, tracker, permission and notification providers; it is set by init,
     * so every getter that calls through it needs init to have run first.
     */
    private UIDelegateProxy uiDelegateProxy;
    private UpgradeScheduler upgradeScheduler;
    private UpgradeDataSourceProvider sourceProvider;
    private TrackerProvider trackerProvider;
    private UIProvider uiProvider;

    /**
     * Defaults to a SimpleEventTraceProvider and cannot be set back to null through
     * setEventTraceProvider.
     */
    private EventTraceProvider eventTraceProvider = new SimpleEventTraceProvider();

    private StorageDelegate storageDelegate;
    private PermissionDelegate permissionDelegate;
    private TimeDelegate timeDelegate;
    private SystemDelegate systemDelegate;

    public static UpgradeManager getInstance() {
        return instance;
    }


    private UpgradeManager() {
        //empty
    }

    /**
     * Throws a RuntimeException until init has stored a context.
     */
    public static Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("can not init first");
        }
        return mContext;

    }

    public static String getAppId() {
        return appId;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    /**
     * 升级模块初始化
     *
     * @param context    上下文
     * @param appId      APPID
     * @param clientId   clientId
     * @param config     升级配置
     * @param uiDelegate 业务回调接口
     */
    public void init(final Context context, final String appId, final String clientId, final UpgradeConfig config, UIDelegateProxy uiDelegate) {
        // reInit drops the cached providers and delegates first, so the getters fetch them again
        // from the new proxy or LocalDelegateManager; upgradeScheduler is not among them and stays
        // cached.
        reInit();
        mContext = context;
        UpgradeManager.config = config;
        UpgradeManager.appId = appId;
        UpgradeManager.clientId = clientId;
        this.uiDelegateProxy = uiDelegate;
        // The lifecycle callback is unregistered before it is registered, so calling init again
        // leaves it registered once rather than twice.
        Application application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(AppUpgradeLifecycle.getInstance());
        application.registerActivityLifecycleCallbacks(AppUpgradeLifecycle.getInstance());
    }


    private void reInit() {
        UpgradeLog.logger().info("UpgradeManager reInit");
        uiDelegateProxy = null;
        uiProvider = null;
        sourceProvider = null;
        trackerProvider = null;
        storageDelegate = null;
        permissionDelegate = null;
        timeDelegate = null;
        systemDelegate = null;
    }


    /**
     * 提供版本检测数据
     *
     * @return
     */
    public UpgradeDataSourceProvider getSourceProvider() {
        // Lazy fetch: the first call after init asks the proxy and later calls return the cached
        // provider; if the proxy returns null, the next call asks again.
        if (sourceProvider == null) {
            sourceProvider = uiDelegateProxy.getSourceProvider();
        }
        return sourceProvider;
    }

    /**
     * 更新UI升级提示
     *
     * @return
     */
    public UIProvider getUiProvider() {
        if (uiProvider == null) {
            uiProvider = uiDelegateProxy.getUiProvider();
        }
        return uiProvider;
    }


    /**
     * 数据上报接口
     *
     * @return
     */
    public TrackerProvider getTrackerProvider() {
        if (trackerProvider == null) {
            trackerProvider = uiDelegateProxy.getTrackerProvider();
        }
        return trackerProvider;
    }

    public StorageDelegate getStorageDelegate() {
        if (storageDelegate == null) {
            // Local delegates come from LocalDelegateManager rather than the proxy; the storage
            // delegate is built with the context saved by init.
            storageDelegate = LocalDelegateManager.getInstance().getStorageDelegate(mContext);
        }
        return storageDelegate;
    }

    public TimeDelegate getTimeDelegate() {
        if (timeDelegate == null) {
            timeDelegate = LocalDelegateManager.getInstance().getTimeDelegate();
        }
        return timeDelegate;
    }

    public SystemDelegate getSystemDelegate() {
        if (systemDelegate == null) {
            systemDelegate = LocalDelegateManager.getInstance().getSystemDelegate();
        }
        return systemDelegate;
    }

    public UpgradeScheduler getUpgradeScheduler() {
        if (upgradeScheduler == null) {
            upgradeScheduler = LocalDelegateManager.getInstance().getUpgradeScheduler();
        }
        return upgradeScheduler;
    }

    public PermissionDelegate getPermissionDelegate() {
        if (permissionDelegate == null) {
            permissionDelegate = uiDelegateProxy.getPermissionDelegate();
        }
        return permissionDelegate;
    }

    private NotificationListener getNotificationListener() {
        // Unlike the other getters this is not cached, so the proxy is asked on every download.
        return uiDelegateProxy.getNotificationListener();
    }


    /**
     * 设置用户ID
     *
     * @param userId
     */
    public void setUserId(final String userId) {
        // Read only by the one-argument checkServiceFullVersion overload; the other check methods
        // take the user id as a parameter.
        this.userId = userId;
    }


    public String getCurrentVersion() {
        String apkVersion = getSystemDelegate().getCurrentApkVersion(mContext);
        UpgradeLog.logger().info("getCurrentVersion apkVersion =" + apkVersion);
        return apkVersion;
    }

    private long getCurrentVersionCode() {
        long apkVersion = getSystemDelegate().getCurrentApkVersionCode(mContext);
        UpgradeLog.logger().info("getCurrentVersionCode versionCode =" + apkVersion);

        return apkVersion;
    }

    public void applyDownloadFile(final boolean isShowNotification) {
        // Downloads the recommended version from the last manual check; does nothing when no
        // manual result is held or it has no recommended version.
        if (serviceInfoManual == null) {
            return;
        }
        VersionInfo versionInfo = serviceInfoManual.getRecommendVersion();
        if (versionInfo != null) {
            applyDownloadFile(isShowNotification, versionInfo);
        }
    }

    /**
     * 申请下载文件，isShowNotification 表示是否显示通知
     */
    public void applyDownloadFile(final boolean isShowNotification, final VersionInfo versionInfo) {
        // versionInfo must be non-null, because its toString() is called here before any download
        // starts.
        UpgradeLog.logger().info("applyDownloadFile isShowNotification="+ isShowNotification + "versionInfo=" + versionInfo.toString());
        downloadFile(isShowNotification, versionInfo);
    }


    public void setEventTraceProvider(EventTraceProvider eventTraceProvider) {
        if (eventTraceProvider == null) {
            return;
        }
        this.eventTraceProvider = eventTraceProvider;
    }

    public EventTraceProvider getEventTraceProvider() {
        return eventTraceProvider;
    }

    private void downloadFile(final boolean isShowNotification, VersionInfo versionInfo) {
        UpgradeLog.logger().info("downloadApk isShowNotification = {}", isShowNotification);

        // Only the URL is used for the request itself; the whole versionInfo goes to the download
        // listener that LocalDelegateManager builds.
        String url = versionInfo.getResUrl();
        NotificationListener notificationListener = getNotificationListener();
        UpDownloadListener downloadListener = LocalDelegateManager.getInstance()
                .getDownloadListener(isShowNotification, versionInfo, notificationListener);

        // With a notification, the notification permission may be requested first; without one,
        // the proxy's notification listener, when there is one, is told to clear.
        if (isShowNotification) {
            applyNotificationPermission();
        } else {
            if (notificationListener != null) {
                notificationListener.onNotificationClear();
            }
        }

        // Saves into UpgradeUtil's download directory under the fixed name uplus.apk; an exception
        // from task creation is only logged, so callers are not told about it.
        try {
            DownloadManager.getInstance().createDownloadTask(url, UpgradeUtil.getDownloadDir(mContext),
                    "uplus.apk", null, downloadListener);
        } catch (Exception error) {
            UpgradeLog.logger().error("downloadApk error= {}", error);
        }
    }

    private void applyNotificationPermission() {
        // The stored forbid flag skips the request entirely.
        if (isNotificationApplyForbid()) {
            return;
        }
        Date date = getNotificationApplyTime();
        Date currentDate = new Date(getTimeDelegate().getCurrentTime());

        // Only year, month and day of the stored date and the TimeDelegate's current time are
        // compared, so a date stored earlier today skips the request while yesterday's lets it
        // through; a missing or unparsable date also lets it through.
        if (date != null && currentDate.getYear() == date.getYear() &&
                currentDate.getMonth() == date.getMonth()
                && currentDate.getDate() == date.getDate()) {
            UpgradeLog.logger().info(" applyNotificationPermission same day return");
            return;
        }
        // The listener only logs the outcome, and downloadFile goes on to create the download task
        // once this call returns.
        getPermissionDelegate().requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                UpgradeLog.logger().info(" applyNotificationPermission permissionGranted");
            }

            @Override
            public void permissionDenied(String[] permissions) {
                UpgradeLog.logger().info(" applyNotificationPermission permissionDenied");
            }
        }, "com.uhome.haier.PERMISSION_NOTIFICATION");
    }


    /**
     * 后台检测有没有可用版本
     */
    public void checkServiceAvailableVersion(final String userId, final VersionCallBack callBack) {
        UpgradeScheduler scheduler = getUpgradeScheduler();
        UpgradeLog.logger().info("checkServiceAvailableVersion");

        // Background check: the request is tagged AUTO, the result is cached in serviceInfoAuto,
        // and any recommended version goes to UpgradeUtil.checkAndUpgradeVersion, whose result
        // becomes the callback value.
        final String currentApkVersion = getCurrentVersion();
        UpVersionRequest upVersionRequest = getVersionRequest(currentApkVersion, Constants.CheckState.AUTO, userId);

        // The request runs on the scheduler's io() and the result is handled on its ui(), so the
        // callback and any prompt run on whatever ui() supplies.
        getSourceProvider().checkVersion(upVersionRequest)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(serviceVersionInfo -> {
                    boolean callbackState = false;
                    // A null result counts as no new version, so checkFullCallBack also deletes
                    // any downloaded package.
                    if (serviceVersionInfo == null) {
                        UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo is empty");
                        checkFullCallBack(callBack, false, false);
                        return;
                    }
                    if (getTrackerProvider() != null) {
                        getTrackerProvider().onCurrentVersionInfo(serviceVersionInfo.getCurrentType(), currentApkVersion,
                                String.valueOf(getCurrentVersionCode()),
                                userId, appId);
                    }
                    // Cached before the recommended-version test, so checkNeedUpgradeForceVersion
                    // can still find a force version when nothing is recommended.
                    serviceInfoAuto = serviceVersionInfo;
                    UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo =" + serviceVersionInfo);
                    VersionInfo toUpdateVersionInfo = serviceVersionInfo.getRecommendVersion();
                    boolean hasNewVersion = (toUpdateVersionInfo != null);
                    // hasNewVersion only means a recommended version exists; for example, a
                    // recommended version that checkAndUpgradeVersion returns false for gives
                    // callBack(false) and keeps the downloaded file, while serviceInfoManual is
                    // still cleared.
                    if (hasNewVersion) {
                        //自动检测
                        toUpdateVersionInfo.setCheckState(Constants.CheckState.AUTO);
                        callbackState = UpgradeUtil.checkAndUpgradeVersion(mContext, toUpdateVersionInfo);
                    }
                    checkFullCallBack(callBack, callbackState, hasNewVersion);
                }, error -> {
                    // On error the cached auto result is dropped, the downloaded package is
                    // deleted and the callback gets false.
                    serviceInfoAuto = null;
                    error.printStackTrace();
                    UpgradeLog.logger().error("checkServiceAvailableVersion error" + error.getMessage());
                    checkFullCallBack(callBack, false, false);
                });
    }


    /**
     * 后台检测有没有新的升级包
     *
     * @param isShowUI 根据结果，判断 是否需要弹出UI提示升级。
     */
    public void checkServiceFullVersion(final boolean isShowUI, VersionCallBack callBack) {
        checkServiceFullVersion(isShowUI, userId, callBack);
    }

    /**
     * 后台检测有没有新的升级包
     *
     * @param isShowUI 根据结果，判断 是否需要弹出UI提示升级。
     */
    public void checkServiceFullVersion(final boolean isShowUI, final String userId, VersionCallBack callBack) {
        UpgradeScheduler scheduler = getInstance().getUpgradeScheduler();
        UpgradeLog.logger().info("checkServiceFullVersion alertUpgradeUI=" + isShowUI);
        final String currentApkVersion = getCurrentVersion();

        // Manual check: the request is tagged MANUAL and the result is kept in serviceInfoManual;
        // isShowUI decides whether toasts and the upgrade prompt appear, while a non-null callback
        // is told on every path.
        UpVersionRequest upVersionRequest = getVersionRequest(currentApkVersion, Constants.CheckState.MANUAL, userId);
        getSourceProvider().checkVersion(upVersionRequest)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(serviceVersionInfo -> {
                    if (serviceVersionInfo == null) {
                        UpgradeLog.logger().info("checkServiceAvailableVersion serviceVersionInfo is empty");
                        checkFullCallBack(callBack, false, false);
                        tipCurrentNew(isShowUI);
                        return;
                    }
                    // Stored before the versions are compared; checkFullCallBack clears it again
                    // when hasNewVersion is false.
                    serviceInfoManual = serviceVersionInfo;
                    UpgradeLog.logger().info("checkServiceFullVersion serviceVersionInfo =" + serviceVersionInfo);
                    VersionInfo toUpdateVersionInfo = serviceVersionInfo.getRecommendVersion();
                    if (toUpdateVersionInfo == null) {
                        checkFullCallBack(callBack, false, false);
                        tipCurrentNew(isShowUI);
                        return;
                    }
                    String versionName = toUpdateVersionInfo.getAppVersion();
                    long versionCode = toUpdateVersionInfo.getVersionCode();
                    // Unlike the background check, the recommended version is compared with the
                    // installed name and code, and that one result serves as both the callback
                    // value and the keep-download flag.
                    boolean hasNewVersion = UpgradeUtil.compareVersion(currentApkVersion, versionName, getCurrentVersionCode(), versionCode);
                    // The callback fires before the download-state test below, so it is sent even
                    // when a running task ends the flow.
                    checkFullCallBack(callBack, hasNewVersion, hasNewVersion);
                    String url = toUpdateVersionInfo.getResUrl();
                    UpDownloadRecord task = DownloadManager.getInstance().getTask(url);
                    // A task for the same URL whose state equals 2 stops here: at most a
                    // DOWNLOADING toast, no prompt and no check-state change.
                    if ((task != null) && (task.getState() == 2)) {
                        //如果正在下载则弹出提示
                        if (isShowUI) {
                            getUiProvider().showToast(mContext, UIProvider.UpgradeTip.DOWNLOADING);
                        }
                        return;
                    }

                    // MANUAL is set only when no running task stopped the flow, and it later makes
                    // UpgradeUiOperateOnClickImpl skip the download report.
                    toUpdateVersionInfo.setCheckState(Constants.CheckState.MANUAL);
                    if (hasNewVersion) {
                        if (isShowUI) {
                            // The result of checkAndUpgradeVersion is not used here, unlike in the
                            // background check.
                            UpgradeUtil.checkAndUpgradeVersion(mContext, toUpdateVersionInfo);
                        }
                    } else {
                        tipCurrentNew(isShowUI);
                    }
                }, error -> {
                    // The error path does not touch serviceInfoManual directly, but the false
                    // callback value clears it in checkFullCallBack.
                    UpgradeLog.logger().error("checkServiceFullVersion error" + error.getMessage());
                    checkFullCallBack(callBack, false, false);
                    if (isShowUI) {
                        getUiProvider().showToast(mContext, UIProvider.UpgradeTip.NETWORK_ERROR);
                    }
                });

    }

    /**
     * 回调检测结果；无新版本时删除已下载的安装包
     *
     * @param callBack            结果回调
     * @param callbackValue       回调有无可用版本
     * @param isRealHadNewVersion 是否有新版本
     */
    private void checkFullCallBack(VersionCallBack callBack, boolean callbackValue, boolean isRealHadNewVersion) {
        UpgradeLog.logger().error("checkServiceAvailableVersion checkFullCallBack callbackValue={},isRealHadNewVersion={}",
                callbackValue, isRealHadNewVersion);
        // The two flags act separately: a false isRealHadNewVersion deletes the downloaded app,
        // and a false callbackValue clears serviceInfoManual. Worked cases: (true, true) keeps
        // both; (false, true) keeps the file but clears the manual result; (false, false) does
        // both.
        if (!isRealHadNewVersion) {
            UpgradeUtil.deleteDownloadedApp(mContext);
        }
        // The callback is optional, so a null one is skipped.
        if (callBack != null) {
            callBack.callBack(callbackValue);
        }
        if (!callbackValue) {
            serviceInfoManual = null;
        }
    }


    private void tipCurrentNew(boolean isShowUI) {
        if (isShowUI) {
            getUiProvider().showToast(mContext, UIProvider.UpgradeTip.CURRENT_ALREADY_NEW);
        }
    }


    /**
     * checkServiceAvailableVersion时保存的结果中存在强制升级的包时，提示升级。
     */
    public void checkNeedUpgradeForceVersion() {
        UpgradeLog.logger().info("checkNeedUpgradeForceVersion");
        // Needs an earlier background check to have succeeded; with no cached result or no force
        // version it does nothing.
        if (serviceInfoAuto == null) {
            return;
        }
        VersionInfo forceVersion = serviceInfoAuto.getForceVersion();
        if (forceVersion == null) {
            return;
        }
        // The force version gets VersionType.OFFICIAL as its pop-up type and CheckState.AUTO as
        // its type before checkAndUpgradeVersion sees it.
        forceVersion.setPopUpType(Constants.VersionType.OFFICIAL);
        forceVersion.setType(Constants.CheckState.AUTO);
        getCurrentVersion();

        UpgradeUtil.checkAndUpgradeVersion(mContext, forceVersion);
    }


    public boolean isWifiConnected() {
        // Both network checks go to the SystemDelegate with the context saved by init.
        boolean isWifi = getSystemDelegate().isWifiConnected(mContext);
        UpgradeLog.logger().info("isWifiConnected = " + isWifi);
        return isWifi;
    }

    public boolean isNetWorkAvailable() {
        return getSystemDelegate().isNetWorkAvailable(mContext);
    }

    public void trackerUpgradeAlert(VersionInfo info) {
        // Tracking calls are dropped when no tracker provider is available.
        TrackerProvider trackerProvider = getTrackerProvider();
        if (trackerProvider != null) {
            trackerProvider.onReceiveUpgradeAlert(info);
        }
    }

    public void trackerUpgrade(VersionInfo info) {
        TrackerProvider trackerProvider = getTrackerProvider();
        if (trackerProvider != null) {
            trackerProvider.onClickUpgrade(info);
        }
    }

    private UpVersionRequest getVersionRequest(final String currentVersion, final int checkState, final String userId) {
        // Builds the request from the static appId, the given version name, the installed version
        // code as a decimal string, the check state and the user id; for example, code 120 is sent
        // as "120".
        String appId = UpgradeManager.getAppId();
        long versionCode = getCurrentVersionCode();
        UpVersionRequest upVersionRequest = new UpVersionRequest(appId, currentVersion, String.valueOf(versionCode),
                checkState, userId);
        UpgradeLog.logger().info("upVersionRequest = {}", upVersionRequest.toString());

        return upVersionRequest;
    }

    public synchronized boolean isWifiAutoDownload() {
        // synchronized serialises this getter and its setter on the singleton; a value never
        // stored reads as true through DEFAULT_WIFI_DOWNLOAD.
        boolean isWifiAutoDownload =
                getStorageDelegate().getBooleanValue(Constants.KEY_WIFI_AUTO_DOWNLOAD, Constants.DEFAULT_WIFI_DOWNLOAD);

        UpgradeLog.logger().info("isWifiAutoDownload = " + isWifiAutoDownload);
        return isWifiAutoDownload;
    }

    public synchronized void setWifiAutoDownload(boolean needAutoDownload) {
        UpgradeLog.logger().info("setWifiAutoDownload = " + needAutoDownload);
        getStorageDelegate().putBooleanValue(Constants.KEY_WIFI_AUTO_DOWNLOAD, needAutoDownload);
    }

    public boolean isNotificationApplyForbid() {
        // The stored flag defaults to false, so notification permission requests are allowed until
        // it is set.
        boolean isNotificationApplyForbid =
                getStorageDelegate().getBooleanValue(Constants.KEY_NOTIFICATION_APPLY_FORBID, false);
        UpgradeLog.logger().info("isNotificationApplyForbid = " + isNotificationApplyForbid);
        return isNotificationApplyForbid;
    }

    public void setNotificationApplyForbid(boolean need) {
        UpgradeLog.logger().info("setNotificationApplyForbid = {} ", need);

        getStorageDelegate().putBooleanValue(Constants.KEY_NOTIFICATION_APPLY_FORBID, need);
    }

    public Date getNotificationApplyTime() {
        // The date is stored as a yyyy-MM-dd string; an empty or missing value returns null
        // without parsing, and a string that fails to parse is logged and also returns null.
        String time = getStorageDelegate().getStringValue(Constants.KEY_NOTIFICATION_APPLY_TIME, "");
        UpgradeLog.logger().info("getNotificationApplyTime = {}", time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (!TextUtils.isEmpty(time)) {
            try {
                date = dateFormat.parse(time);
                return date;
            } catch (ParseException e) {
                UpgradeLog.logger().error("date parse = {} ", e);
            }
        }

        return null;
    }

    public void setNotificationApplyTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting keeps only the day, so any time within one day reads back as the same date,
        // which matches the day-level test in applyNotificationPermission.
        String time = dateFormat.format(date);
        UpgradeLog.logger().info("setNotificationApplyTime date = {} simpleDate = {} ", date, time);
        getStorageDelegate().putStringValue(Constants.KEY_NOTIFICATION_APPLY_TIME, time);
    }


}
