/*
 * Supplies the module's default parts from one process-wide instance: a system delegate built on
 * PackageManager, ConnectivityManager and an MD5 check, wall-clock time, an RxJava scheduler pair,
 * SharedPreferences storage created on first request, dialog button handlers and a download
 * listener. The download listener links DownloadManager to UpgradeUtil. On completion it clears
 * the notification if asked and passes the version to the package check. On error it cancels the
 * task, deleting its file, and may show a network toast.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.SystemDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.TimeDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.delegate.impl.UpgradeUiOperateOnClickImpl;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 升级模块自带的部件: 系统操作, 本地存储, 时间, 线程调度, 下载回调与弹窗按钮的操作.
 */
public class LocalDelegateManager {
    private static final LocalDelegateManager INSTANCE = new LocalDelegateManager();
    /**
     * Name of the SharedPreferences file that holds every value written through the storage
     * delegate.
     */
    private static final String PREFS = "up_upgrade";

    private final SystemDelegate systemDelegate = new LocalSystemDelegate();
    private final TimeDelegate timeDelegate = System::currentTimeMillis;
    private final UpgradeScheduler upgradeScheduler = new UpgradeScheduler() {
        // Posting each task to a Handler on the main Looper turns the main thread into an RxJava
        // Scheduler, so work scheduled on ui() runs on the UI thread.
        private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

        @Override
        public Scheduler io() {
            return Schedulers.io();
        }

        @Override
        public Scheduler ui() {
            return main;
        }
    };
    /**
     * Created lazily because it needs a Context; the first context passed decides the preferences,
     * and later ones are ignored.
     */
    private StorageDelegate storageDelegate;

    public static LocalDelegateManager getInstance() {
        return INSTANCE;
    }

    private LocalDelegateManager() {
    }

    public SystemDelegate getSystemDelegate() {
        return systemDelegate;
    }

    public TimeDelegate getTimeDelegate() {
        return timeDelegate;
    }

    public UpgradeScheduler getUpgradeScheduler() {
        return upgradeScheduler;
    }

    /**
     * Synchronized so that concurrent first calls create only one LocalStorageDelegate.
     */
    public synchronized StorageDelegate getStorageDelegate(Context context) {
        if (storageDelegate == null) {
            storageDelegate = new LocalStorageDelegate(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        }
        return storageDelegate;
    }

    public UIProvider.OperateOnClick getUiOperateOnClick(Activity activity, VersionInfo versionInfo) {
        // A new handler is built on each call, bound to this activity and version.
        return new UpgradeUiOperateOnClickImpl(activity, versionInfo);
    }

    /**
     * 下载完成后校验安装包并提示安装; 失败时(显示通知的下载)提示网络错误.
     */
    public UpDownloadListener getDownloadListener(final boolean isShowNotification, final VersionInfo versionInfo,
                                                  final NotificationListener notificationListener) {
        return new UpDownloadListener() {
            // Nothing is done per progress step here; DownloadManager already pushes progress to
            // any registered stream.
            @Override
            public void onProgress(UpDownloadRecord record) {
            }

            @Override
            public void onComplete(UpDownloadRecord record) {
                UpgradeLog.logger().info("download complete {}", record.getFile());
                // The notification is cleared only for downloads started with isShowNotification,
                // and only when a listener was supplied.
                if (isShowNotification && notificationListener != null) {
                    notificationListener.onNotificationClear();
                }
                // The check receives the versionInfo captured when this listener was created,
                // together with UpgradeManager's context.
                UpgradeUtil.checkApkFileSecretKey(UpgradeManager.getContext(), versionInfo);
            }

            @Override
            public void onError(UpDownloadRecord record, Throwable error) {
                UpgradeLog.logger().error("download error {}", error.toString());
                // Cancelling with deleteFile removes both the record and the partial file, so a
                // later createDownloadTask for this URL starts a fresh record.
                DownloadManager.getInstance().cancelTask(record.getUrl(), true);
                // Downloads without a notification fail silently, with no toast.
                if (isShowNotification) {
                    UpgradeManager.getInstance().getUiProvider().showToast(UpgradeManager.getContext(),
                            UIProvider.UpgradeTip.NETWORK_ERROR);
                }
            }
        };
    }

    /**
     * Plain values use the caller's key as is, while cache records are stored as Gson JSON under
     * the key prefixed with cache_, so a record and a plain value with the same key do not
     * collide.
     */
    private static class LocalStorageDelegate implements StorageDelegate {
        private final SharedPreferences prefs;
        private final Gson gson = new Gson();

        LocalStorageDelegate(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public boolean getBooleanValue(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        @Override
        public void putBooleanValue(String key, boolean value) {
            // apply writes to disk asynchronously, but the next get sees the new value at once.
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public String getStringValue(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        @Override
        public void putStringValue(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public CacheVersionInfo getCacheValue(String key) {
            String json = prefs.getString("cache_" + key, null);
            // With no stored JSON there is no record yet, so the result is null, as the interface
            // states.
            return json == null ? null : gson.fromJson(json, CacheVersionInfo.class);
        }

        @Override
        public void putCacheValue(String key, CacheVersionInfo value) {
            prefs.edit().putString("cache_" + key, gson.toJson(value)).apply();
        }
    }

    private static class LocalSystemDelegate implements SystemDelegate {

        @Override
        public String getCurrentApkVersion(Context context) {
            PackageInfo info = packageInfo(context);
            // Missing package info or a missing version name gives an empty string rather than
            // null.
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        @Override
        public long getCurrentApkVersionCode(Context context) {
            PackageInfo info = packageInfo(context);
            if (info == null) {
                return 0L;
            }
            // From Android P on, the long version code is read; before that only the int
            // versionCode exists.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        }

        private static PackageInfo packageInfo(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                UpgradeLog.logger().error("packageInfo error", e);
                return null;
            }
        }

        @Override
        public String getDownloadApkVersion(Context context) {
            File apk = UpgradeUtil.getDownloadFile(context);
            // No downloaded file, or a file PackageManager cannot parse as a package, gives null.
            if (!apk.exists()) {
                return null;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            return info == null ? null : info.versionName;
        }

        /**
         * 秘钥为安装包的 MD5 (十六进制); 没有秘钥或文件读不出时校验不通过.
         */
        @Override
        public boolean checkApkFileSecretKey(File apkFile, String secretKey) {
            // An empty key or a null or missing file fails the check before anything is read.
            if (TextUtils.isEmpty(secretKey) || apkFile == null || !apkFile.exists()) {
                return false;
            }
            try (InputStream in = new FileInputStream(apkFile)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Each digest byte becomes two lowercase hex digits (byte 0x0a gives "0a"), so
                    // the 16-byte MD5 becomes 32 characters.
                    hex.append(String.format("%02x", b));
                }
                // The comparison ignores case and spaces around the key, so a key written in
                // uppercase hex still matches.
                return hex.toString().equalsIgnoreCase(secretKey.trim());
            } catch (IOException | NoSuchAlgorithmException e) {
                UpgradeLog.logger().error("checkApkFileSecretKey error", e);
                return false;
            }
        }

        @Override
        public void installApk(Context context, File apkFile) {
            // Returns without doing anything when the context or file is missing, so callers get
            // no error.
            if (context == null || apkFile == null || !apkFile.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }

        @Override
        public boolean isWifiConnected(Context context) {
            NetworkInfo info = activeNetwork(context);
            // True only for a connected active network of Wi-Fi type; a connected mobile network
            // gives false here but true from isNetWorkAvailable.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        @Override
        public boolean isNetWorkAvailable(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        }

        private static NetworkInfo activeNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated as having no network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        }
    }
}
