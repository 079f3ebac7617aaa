/*
 * Contract for the platform facts and actions the upgrade flow needs: installed version name and
 * code, the version of an already downloaded package, verification of that package against a
 * server key, installation, and network state.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;

import java.io.File;

/**
 * 与系统相关的操作: 当前版本, 网络, 已下载安装包的版本与校验, 安装.
 */
public interface SystemDelegate {

    String getCurrentApkVersion(Context context);

    long getCurrentApkVersionCode(Context context);

    /**
     * @return 已下载安装包的版本名, 没有安装包时为null
     */
    String getDownloadApkVersion(Context context);

    /**
     * @return 安装包的摘要与服务端给出的秘钥是否一致
     */
    boolean checkApkFileSecretKey(File apkFile, String secretKey);

    void installApk(Context context, File apkFile);

    boolean isWifiConnected(Context context);

    boolean isNetWorkAvailable(Context context);
}
