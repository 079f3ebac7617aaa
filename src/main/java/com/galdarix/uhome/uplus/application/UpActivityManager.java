/*
 * Tracks activities through the platform lifecycle callbacks so other code can read the foreground
 * activity and close groups of screens. Create and destroy events keep a lock-guarded map from
 * class name to the latest created instance. Resume and pause events keep a list of resumed
 * activities and forward each event to Analytics. The finish methods look names up in that map, so
 * only activities created and not yet destroyed get closed. Callbacks arrive only after an
 * instance is registered with the application.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceBrandInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceClassInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceCodeScannerActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDocBindActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDocConfigActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceManualFirstActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceModelInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceNoSmartActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceTimeCountActivity;
import com.galdarix.uhome.uplus.ui.activity.SceneBindingActivity;
import com.galdarix.uhome.uplus.ui.activity.WifiConnectActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceBindActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceErrorActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceSearchErrorActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Activity管理类
 * 
 */
public class UpActivityManager implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = "UpActivityManager";
	private static UpActivityManager instance;
	/**
	 * Holds resumed activities in resume order. It is static, so it is shared by every instance of
	 * this class.
	 */
	private static LinkedList<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Keyed by getClass().getName(), so a second instance of the same class replaces the first and
	 * only the newer one can be finished by name.
	 */
	private WeakHashMap<String, Activity> activityWeakMap = new WeakHashMap<String, Activity>();

	/**
	 * Guards activityWeakMap only; activityList is read and written without it.
	 */
	private final Object lock = new Object();


	private UpActivityManager() {
	}

	/**
	 * Creates the single instance on the first call; the constructor is private, so this is the
	 * only way to obtain one.
	 */
	public static UpActivityManager getInstance() {

		if (instance == null) {
			instance = new UpActivityManager();
		}

		return instance;

	}

	/**
	 * Returns the most recently resumed activity that has not paused since, or null when none is
	 * resumed. For example, after A and B resume and B pauses, A is returned.
	 */
	public Activity getCurrentActivity() {
		return activityList.size() != 0 ? activityList.getLast() : null;
	}

	/**
	 * Null or empty names are ignored, and names with no entry are skipped. The entry is removed
	 * before finish(), so a repeated call for the same name does nothing until that class is
	 * created again.
	 */
	public void finishActivityByName(String className) {
		if (!TextUtils.isEmpty(className)) {
			synchronized (lock) {
				Activity activity = activityWeakMap.remove(className);
				if (activity != null) {
					activity.finish();
				}
			}

		}
	}

	/**
	 * Finishes every activity still mapped and then empties the map, all under the lock so
	 * creation callbacks cannot add entries midway.
	 */
	void destroyActivities() {
		synchronized (lock) {
			Iterator<Map.Entry<String, Activity>> iterator = activityWeakMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Activity> entry = iterator.next();
				if (entry.getValue() != null) {
					entry.getValue().finish();
				}
			}
			activityWeakMap.clear();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		synchronized (lock) {
			// Overwrites any earlier entry for this class name.
			activityWeakMap.put(activity.getClass().getName(), activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (lock) {
			// Removal is by class name, so destroying any instance of a class drops whatever entry
			// that class holds.
			activityWeakMap.remove(activity.getClass().getName());
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Appended so that getLast() gives the latest resumed activity.
		activityList.add(activity);
		Analytics.onResume(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// remove(Object) drops the first matching entry; if nothing matches, the list is
		// unchanged.
		activityList.remove(activity);
		Analytics.onPause(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	/**
	 * 关闭Wi-Fi绑定中相关页面
	 */
	public void finishWifiBindActivitys() {
		// Covers the Wi-Fi binding flow, including the scan and first manual-add screens that the
		// Bluetooth list also closes.
		String[] activitys = new String[] {
				DeviceCodeScannerActivity.class.getName(),// 设备二维码扫描页
				DeviceManualFirstActivity.class.getName(),// 首次手动添加设备页
				BindingActivity.class.getName(),// 手动添加设备页
				WifiConnectActivity.class.getName(),//	连接wifi页
				DeviceTimeCountActivity.class.getName(),//	正在配置设备页
				DeviceInfoActivity.class.getName(),// 配置成功设备信息页
				DeviceConfigFailActivity.class.getName(),// 配置失败页
				DeviceDocConfigActivity.class.getName(),// 单品表单绑定页
				DeviceDocBindActivity.class.getName(),// 单品表单绑定页
				DeviceNoSmartActivity.class.getName(), //非智能设备页
				SceneBindingActivity.class.getName(),// 场景自动添加页
				DeviceClassInfoActivity.class.getName(),// 设备三级界面
				DeviceBrandInfoActivity.class.getName(), // 设置品牌信息页
				DeviceModelInfoActivity.class.getName(),// 设置型号信息页
		};

		// Each name takes and releases the lock separately; classes with no live instance are
		// skipped.
		for (int i = 0; i < activitys.length; i++) {
			finishActivityByName(activitys[i]);
		}
		}

	/**
	 * 关闭蓝牙绑定中相关页面
	 */
	public void finishBtBindActivitys() {
		// Shares only the two entry screens with the Wi-Fi list; the rest are screens of the
		// Bluetooth flow alone.
		String[] activitys = new String[] {
				DeviceCodeScannerActivity.class.getName(),// 设备二维码扫描页
				DeviceManualFirstActivity.class.getName(),// 首次手动添加设备页
				BtDeviceSearchActivity.class.getName(), // BT搜索设备页
				BtDeviceListActivity.class.getName(), //BT设备列表
				BtDeviceBindActivity.class.getName(),  //BT授权绑定
				BtDeviceErrorActivity.class.getName(), //BT授权绑定失败页
				BtDeviceSearchErrorActivity.class.getName(), //BT搜索错误页
		};

		for (int i = 0; i < activitys.length; i++) {
			finishActivityByName(activitys[i]);
		}
	}

	/**
	 * 关闭相关配置失败的页面
	 */
	public void finishConfigFailedActivitys() {
		// A subset of the Wi-Fi list that leaves open the code scanner, both manual-add screens,
		// scene binding and the class, brand and model info screens.
		String[] activitys = new String[] {
				WifiConnectActivity.class.getName(),//	连接wifi页
				DeviceTimeCountActivity.class.getName(),//	正在配置设备页
				DeviceInfoActivity.class.getName(),// 配置成功设备信息页
				DeviceConfigFailActivity.class.getName(),// 配置失败页
				DeviceDocConfigActivity.class.getName(),// 单品表单绑定页
				DeviceDocBindActivity.class.getName(),// 单品表单绑定页
				DeviceNoSmartActivity.class.getName(), //非智能设备页
		};


		for (int i = 0; i < activitys.length; i++) {
			finishActivityByName(activitys[i]);
		}
		}

}
