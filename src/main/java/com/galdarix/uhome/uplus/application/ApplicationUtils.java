/*
 * Answers three questions about the running app through Android system services: whether its own
 * process is in the background, which process name belongs to a pid, and the USER_CENTER_URL value
 * from the app's manifest meta-data. The methods share no state, and each one queries
 * ActivityManager or PackageManager afresh on every call.
 */
package com.galdarix.uhome.uplus.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ApplicationUtils {
  
  /**
   * Returns true only when the process whose name equals the package name has an importance other
   * than foreground or visible. If no process has that name, the loop ends without a match and the
   * result stays false.
   */
  public static boolean isBackground(Context context) {
    //通过context获取ActivityManager
    android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    //获取正在运行的APP进程
    List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    boolean isBackground = false;
    //遍历进程信息
    for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      //找到本应用的进程
      if (appProcess.processName.equals(context.getPackageName())) {
        //进程是否在前台
        if (appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
           && appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
          isBackground = true;
        }
        break;
      }
    }
    return isBackground;
  }

  static String getProcessName(Context context, int pid) {
    ActivityManager mActivityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager
        .getRunningAppProcesses();
    // Returns null both when the system gives no process list and when no listed process has the
    // given pid.
    if(processInfoList == null || processInfoList.isEmpty()){
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }
    return null;
  }

  static String getUserCenterUrl(Context context) {
    String usercenter_url = "";
    try {
      ApplicationInfo appinfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      usercenter_url = appinfo.metaData.getString("USER_CENTER_URL");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Still holds the empty string when the package cannot be found, because the exception is only
    // printed.
    return usercenter_url;
  }
}
