/*
 * Tracks the stored version string of each server resource type. It turns the enum into a key
 * through RescourceVersion and reads or writes that key through a single shared
 * ResourceVersionDao.
 */
package com.galdarix.uhome.uplus.business.service;

import android.content.Context;

import com.galdarix.uhome.uplus.business.database.ResourceVersionDao;

/**
 * 资源版本管理
 *
 */
public class ResourceVersionManager {
	
	private static ResourceVersionManager versionManager = null;
	private ResourceVersionDao versionDao = null;

	/**
	 * The instance is created lazily and builds its DAO from the first context it receives.
	 */
	public static ResourceVersionManager getInstance(Context context) {
		if (versionManager == null) {
			versionManager = new ResourceVersionManager(context);
		}
		return versionManager;
	}

	private ResourceVersionManager(Context context) {
		versionDao = new ResourceVersionDao(context);
	}

	/**
	 * 版本是否有更新，涉及新旧版本的迭代
	 * 
	 * @param versionType
	 *            资源更新类型：如服务圈、动态信息、热门推荐
	 * @param versionCode
	 *            版本号
	 * @return 旧版本需要更新，则为false；其余为true
	 */
	public boolean checkVersion(RescourceVersion.VersionType versionType, String versionCode) {
		String versionName = RescourceVersion.getVersionName(versionType);
		String currVersionCode = versionDao.getVersionCode(versionName);
		boolean isNewest = false;
		// The versions are compared as text, ignoring case. For example, stored "2.1" against
		// incoming "2.0" gives a positive value, so the result is true; only a stored value that
		// sorts lower returns false.
		if (currVersionCode.compareToIgnoreCase(versionCode) >= 0) {
			isNewest = true;
		}
		return isNewest;
	}

	/**
	 * 更新版本
	 * 
	 * @param versionType
	 *            资源更新类型：如服务圈、动态信息、热门推荐
	 * @param versionCode
	 *            版本号
	 */
	public void updateVersion(RescourceVersion.VersionType versionType, String versionCode) {
		String oldName = RescourceVersion.getVersionName(versionType);
		versionDao.update(oldName, versionCode);
	}

	/**
	 * 获取版本号
	 * 
	 * @param versionType
	 *            资源更新类型：如服务圈、动态信息、热门推荐
	 * @return
	 */
	public String getVersionCode(RescourceVersion.VersionType versionType) {
		String oldName = RescourceVersion.getVersionName(versionType);
		return versionDao.getVersionCode(oldName);
	}
}
