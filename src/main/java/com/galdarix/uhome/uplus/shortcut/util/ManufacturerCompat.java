/*
 * Decides whether a failed pin request needs a settings prompt, and shows it. The prompt appears
 * only when a remote feature toggle allows it, the manufacturer string matches, and a vendor build
 * class reports the expected OS brand. The prompt traces its own display and each button, and its
 * confirm button opens this app's system details screen.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.shortcut.Log;
import com.galdarix.uhome.uplus.shortcut.R;
import com.galdarix.uhome.uplus.shortcut.ShortCutPermissionDialog;

import java.lang.reflect.Method;

public class ManufacturerCompat {

  private static final String OS_HARMONY = "Harmony";

  private static final String TRACE_SHOW_NO_PERMISSION = "MB37143";

  private static final String TRACE_CANCEL = "MB37145";

  private static final String TRACE_GO_SETTING = "MB37144";

  public static void dealPermissionByManufacturer(Context context) {
    // The toggle is checked first, so a disabled toggle skips the reflection lookup entirely.
    if (isAllowHuaweiCheck() && isHwPhone(context) && isHarmonyOs()) {
      showPermissionDialog(context);
    }
  }

  public static void showPermissionDialog(Context context) {
    UpShortTraceUtil.trace(TRACE_SHOW_NO_PERMISSION);
    ShortCutPermissionDialog dialog = new ShortCutPermissionDialog(context);
    dialog.show();
    // The listener is attached after show(). A click on any other view neither traces nor
    // dismisses.
    dialog.setOnDialogClickListener(v -> {
      if (v.getId() == R.id.left_btn) {
        UpShortTraceUtil.trace(TRACE_CANCEL);
        dialog.dismiss();
      } else if (v.getId() == R.id.right_btn) {
        UpShortTraceUtil.trace(TRACE_GO_SETTING);
        gotoAppSetting(context);
        dialog.dismiss();
      }
    });
  }

  private static void gotoAppSetting(Context context) {
    try {
      // Uses the platform settings action with a URI such as package:<this app's package name>.
      // Failure to start it is logged rather than thrown.
      Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri mPackageURI = Uri.fromParts("package", context.getPackageName(), null);
      mIntent.setData(mPackageURI);
      context.startActivity(mIntent);
    } catch (Exception e) {
      Log.logger().error("gotoAppSetting error", e);
    }
  }

  public static boolean isHwPhone(Context context) {
    // Substring match on the lower-cased manufacturer, so any build whose manufacturer contains
    // the token qualifies. The context argument is not read.
    return Build.MANUFACTURER.toLowerCase().contains("huawei");
  }


  private static boolean isHarmonyOs() {
    // Reflection fails on devices without the vendor class. Any Throwable there yields false
    // rather than propagating.
    try {
      Class buildExClass = Class.forName("com.huawei.system.BuildEx");
      Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
      if (osBrand == null) {
        return false;
      }
      return OS_HARMONY.equalsIgnoreCase(osBrand.toString());
    } catch (Throwable e) {
      return false;
    }
  }

  private static String getHarmonyVersion() {
    return getProp("hw_sc.build.platform.version", "");
  }

  private static String getProp(String property, String defaultValue) {
    String value = null;
    try {
      Class spClz = Class.forName("android.os.SystemProperties");
      Method method = spClz.getDeclaredMethod("get", String.class);
      value = (String) method.invoke(spClz, property);
      if (TextUtils.isEmpty(value)) {
        value = defaultValue;
      }
    } catch (Throwable e) {
      value = defaultValue;
      e.printStackTrace();
    }
    return value;
  }

  private static boolean isAllowHuaweiCheck() {
    // The third argument, true, is the default used when the toggle has no configured value.
    return UpConfigManager.getInstance().optBooleanFunctionToggle("Shortcut", "huaweiPermissionCheck", true);
  }
}
