/*
 * Single-method callback that receives whether a check found a newer version.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

/**
 * 版本检测结果: 是否有可升级的新版本.
 */
public interface VersionCallBack {

    void callBack(boolean hasNewVersion);
}
