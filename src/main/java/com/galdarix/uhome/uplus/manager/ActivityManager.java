/*
 * Keeps a static, insertion-ordered list of activities that callers register, and treats the one
 * added most recently as the current one. Activities can be finished singly, by simple class name,
 * or all but one. Each finish path removes the activity from the list before calling finish(), so
 * the list only holds activities this class has not finished. Name lookups compare the part of the
 * class name after the last dot with the given name.
 */
package com.galdarix.uhome.uplus.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 实现对activity的管理
 */
public class ActivityManager {
	/**
	 * Static, so every caller shares this list; entries stay until one of the finish methods
	 * removes them.
	 */
	private static LinkedList<Activity> activityList = new LinkedList<Activity>();
	private static ActivityManager instance;

	/**
	 * 私有默认构造方法
	 */
	private ActivityManager() {

	}

	/**
	 * 获取单例对象
	 * 
	 * @return 返回单例对象
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 向栈中添加新的activity
	 * 
	 * @param context activity的上下文
	 */
	public void addActivity(Activity context) {
		activityList.add(context);
	}

	/**
	 * 获取当前正在运行的activity
	 * 
	 * @return 当前正在运行的activity
	 */
	public Activity getCurrentActivity() {
		// LinkedList.getLast() throws NoSuchElementException when no activity has been added or
		// all have been removed.
		return activityList.getLast();
	}

	/**
	 * 根据activity名字获取与之对应的activity
	 * 
	 * @param activityName activity的名字
	 * @return 根据名字获取的activity
	 */
	public Activity getActivityByName(String activityName) {
		Activity activity = null;
		for (Activity item : activityList) {
			final String itemName = item.getClass().getName();
			// For a class named a.b.MainActivity the compared name is "MainActivity"; with no dot,
			// lastIndexOf gives -1 and the whole name is used.
			if (itemName.substring(itemName.lastIndexOf(".") + 1).equals(
					activityName)) {
				activity = item;
				// Stops at the first match in insertion order, so with duplicates the oldest
				// matching activity is returned.
				break;
			}
		}
		return activity;
	}

	/**
	 * 获取所有与activity名字对应的activity列表
	 * 
	 * @param activityName activity的名字
	 * @return activity列表
	 */
	public List<Activity> getActivitysByName(String activityName) {
		// This local list shadows the static field, which is why the loop below names
		// ActivityManager.activityList explicitly.
		final List<Activity> activityList = new ArrayList<Activity>();
		for (Activity item : ActivityManager.activityList) {
			final String itemName = item.getClass().getName();
			if (itemName.substring(itemName.lastIndexOf(".") + 1).equals(
					activityName)) {
				activityList.add(item);
			}
		}
		return activityList;
	}

	/**
	 * 销毁当前的activity
	 */
	public void finishCurrentActivity() {
		final Activity activity = getCurrentActivity();
		finishActivity(activity);
	}

	/**
	 * 销毁其他的activity
	 * 
	 * @param context activity的上下文
	 */
	public void finishOthersActivity(Activity context) {
		for (int i = 0; i < activityList.size(); i++) {
			final Activity item = activityList.get(i);
			if (!item.equals(context)) {
				finishActivity(item);
				// finishActivity removed the item at i and shifted later entries down one place;
				// stepping i back revisits that slot, otherwise every second activity would be
				// skipped.
				i--;
			}
		}
	}

	/**
	 * 销毁指定的activity
	 * 
	 * @param activity 要销毁的activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityList.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 销毁列表中的所有activity
	 * 
	 * @param activitys 要销毁的activity列表
	 */
	public void finishActivitys(List<Activity> activitys) {
		if (activitys != null) {
			for (Activity activity : activitys) {
				// LinkedList.remove removes only the first equal entry, so an activity added twice
				// leaves one copy behind.
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 根据名字销毁对应的activity
	 * 
	 * @param activityName activity的名字
	 */
	public void finishActivityByName(String activityName) {
		final Activity activity = getActivityByName(activityName);
		finishActivity(activity);
	}

	/**
	 * 根据名字销毁所有对应的activity
	 * 
	 * @param activityName activity的名字
	 */
	public void finishActivitysByName(String activityName) {
		final List<Activity> activitys = getActivitysByName(activityName);
		finishActivitys(activitys);

	}
}
