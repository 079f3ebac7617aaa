/*
 * Entry point for pinning a shortcut to the launcher. Callers pass a built ShortCut to the
 * process-wide singleton, which delegates to a replaceable IShortCutCreator. The default creator
 * resolves a bitmap, enforces a size cap and optionally shows a confirmation dialog. It then
 * builds a launcher intent carrying user and trace data in its URI and asks the launcher to pin
 * it. A refused pin request falls through to the manufacturer permission prompt.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.launcher.ShortCutLauncherActivity;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.shortcut.Log;
import com.galdarix.uhome.uplus.shortcut.R;
import com.galdarix.uhome.uplus.shortcut.ShortCutDialog;
import com.galdarix.uhome.uplus.shortcut.data.ShortCut;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;

public class ShortCutUtil {

  /**
   * Shared by every caller of the singleton. Replacing it through setShortCutCreator changes the
   * behavior of all later calls.
   */
  private IShortCutCreator iShortCutCreator;

  public static final String USER_ID = "short_userId";
  /**
   * The cap is 153,600 bytes of bitmap allocation. A 200x200 ARGB_8888 bitmap allocates 200*200*4
   * = 160,000 bytes and is rejected, while a 190x190 one allocates 144,400 and passes.
   */
  public static final int MAX_ICON_BITMAP_SIZE = 1024 * 150; //icon bitmap max limit size
  public static final String RESULT_SUCCESS = "000000";
  public static final String RESULT_FAIL = "000001";
  public static final String RESULT_BITMAP_OVER = "000003";

  private ShortCutUtil() {
    setShortCutCreator(new ShortCutCreatorImpl());
  }

  public static ShortCutUtil getInstance() {
    return ShortCutUtilHolder.instance;
  }

  /**
   * Overwrites the add, cancel and help trace codes on the passed ShortCut with fixed values, so
   * codes set through the Builder are lost. No size check applies on this path, and nothing
   * happens when the creator is null.
   */
  @Deprecated
  public void createShortCut(Context context, int iconResId, ShortCut shortCut) {
    if (iShortCutCreator != null) {
      shortCut.setTraceAddCode("9071");
      shortCut.setTraceCancelCode("9072");
      shortCut.setTraceHelpCode("9073");
      iShortCutCreator.onCreateShortCut(context, iconResId, shortCut);
    }
  }

  @Deprecated
  public void createShortCut(Context context, Bitmap bitmap, ShortCut shortCut) {
    if (iShortCutCreator != null) {
      shortCut.setTraceAddCode("9071");
      shortCut.setTraceCancelCode("9072");
      shortCut.setTraceHelpCode("9073");
      iShortCutCreator.onCreateShortCut(context, bitmap, shortCut);
    }
  }

  /**
   * Returns the creator's result code, or RESULT_FAIL with no other effect when the creator has
   * been set to null.
   */
  public String createShortCut(Context context, ShortCut shortCut) {
    if (iShortCutCreator != null) {
      return iShortCutCreator.onCreateShortCut(context, shortCut);
    }
    Log.logger().info("create short listener is null so return " + RESULT_FAIL);
    return RESULT_FAIL;
  }

  public void setShortCutCreator(IShortCutCreator shortCutCreator) {
    this.iShortCutCreator = shortCutCreator;
  }

  static class ShortCutCreatorImpl implements IShortCutCreator {

    /**
     * RESULT_SUCCESS only means the icon passed the checks and the pin flow started. A cancelled
     * dialog, an unsupported launcher or a refused pin request still return it, because the
     * private createShortCut logs those cases instead of reporting them.
     */
    @Override
    public String onCreateShortCut(Context context, ShortCut shortCut) {
      String result = RESULT_SUCCESS;
      try {
        Bitmap bitmapTemp;
        if (shortCut.getImageBitMap() != null) {
          bitmapTemp = shortCut.getImageBitMap();
        } else {
          // Decodes the second comma-separated part, e.g. the data after "data:image/png;base64,".
          // A string with no comma, or a null imageStr, throws here and ends in RESULT_FAIL.
          byte[] data = Base64.decode(shortCut.getImageStr().split(",")[1], Base64.DEFAULT);
          bitmapTemp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // A null bitmap from undecodable bytes throws here and is caught as RESULT_FAIL.
        int bitmapSize = bitmapTemp.getAllocationByteCount();
        Log.logger().info("create short bitmap size is " + bitmapTemp.getAllocationByteCount());
        if (bitmapSize > MAX_ICON_BITMAP_SIZE) {
          Log.logger().info("create short bitmap size is over return");
          return RESULT_BITMAP_OVER;
        }
        IconCompat iconCompat = IconCompat.createWithBitmap(bitmapTemp);
        createShortCut(iconCompat, bitmapTemp, shortCut, context);
        return result;
      } catch (Exception e) {
        Log.logger().error("create short error", e);
        result = RESULT_FAIL;
      }
      return result;
    }

    @Override
    public void onCreateShortCut(Context context, int iconResId, ShortCut shortCut) {
      // The resource icon is what the launcher gets. The decoded bitmap is used only for the
      // dialog preview and the size log.
      IconCompat iconCompat = IconCompat.createWithResource(context.getApplicationContext(), iconResId);
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
      Log.logger().info("bitmap size is " + bitmap.getAllocationByteCount());
      createShortCut(iconCompat, bitmap, shortCut, context);

    }

    @Override
    public void onCreateShortCut(Context context, Bitmap bitmap, ShortCut shortCut) {
      IconCompat iconCompat = IconCompat.createWithBitmap(bitmap);
      Log.logger().info("bitmap size is " + bitmap.getAllocationByteCount());
      createShortCut(iconCompat, bitmap, shortCut, context);
    }

    private void createShortCut(IconCompat iconCompat, Bitmap bitmap, ShortCut shortCut, Context context) {
      try {
        boolean isSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        if (isSupported) {
          // A manufacturer matching this string skips the dialog and pins at once, so no add,
          // cancel or help trace is sent on that path.
          if (TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "samsung")) { //samsung no dialog
            createShort(iconCompat, shortCut, context);
          } else {
            ShortCutDialog dialog = new ShortCutDialog(context);
            dialog.show();
            dialog.setTitle(context.getResources().getString(R.string.main_create_short_title));
            dialog.setContent(shortCut.getName(), shortCut.getDescribe());
            dialog.setContentImg(bitmap);
            dialog.setCornerRadius(shortCut.isShowCorner() ? 18 : 0);
            dialog.setButtonText(context.getString(R.string.short_cut_user_hit_cancel), context.getString(R.string.main_short_cut_user_hit_add));
            dialog.setOnDialogClickListener(v -> {
              if (v.getId() == R.id.left_btn) {
                // Each button traces before dismissing. A null or empty code is skipped inside
                // shortCutPageTrace.
                shortCutPageTrace(shortCut.getTraceCancelCode(), shortCut);
                dialog.dismiss();
              } else if (v.getId() == R.id.right_btn) {
                shortCutPageTrace(shortCut.getTraceAddCode(), shortCut);
                createShort(iconCompat, shortCut, context);
                dialog.dismiss();
              } else if (v.getId() == R.id.tv_permission_help) {
                shortCutPageTrace(shortCut.getTraceHelpCode(), shortCut);
                // Example: "...brand=huawei&DeviceMAC=abc&DeviceModel=X1". DeviceMAC carries the
                // deviceId from detailUrl, and the values are URL-encoded before concatenation. A
                // help click leaves the dialog open.
                String url = String.format(ShortCut.SHORT_HELP_URL, Build.MANUFACTURER.toLowerCase());
                String deviceId = Uri.parse(shortCut.getDetailUrl()).getQueryParameter(ShortCut.KEY_DEVICEID);
                String deviceModel = shortCut.getDescribe();
                VirtualDomain.getInstance().goToPage(url + "&DeviceMAC=" + Uri.encode(deviceId) + "&DeviceModel=" + Uri.encode(deviceModel));
              }
            });
          }
        } else {
          Log.logger().warn("create short cut fail because not support");
        }
      } catch (Exception exception) {
        Log.logger().error("create short cut exception", exception);
      }


    }

    /**
     * Chooses one of three reporting forms. If detailUrl has a deviceId and describe is non-empty,
     * it sends a page click event with MAC and model. Otherwise it sends an event with a copy of
     * paramMap when that map has entries, and otherwise the bare code. Example: detailUrl
     * "...?deviceId=7" with describe "X1" reports {DeviceMAC=7, DeviceModel=X1} against
     * TRACE_DEVICE_URL.
     */
    private void shortCutPageTrace(String tempCode, ShortCut shortCut) {
      if (TextUtils.isEmpty(tempCode)) {
        return;
      }
      String deviceId = Uri.parse(shortCut.getDetailUrl()).getQueryParameter(ShortCut.KEY_DEVICEID);
      String deviceModel = shortCut.getDescribe();
      if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceModel)) {
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put(ShortCut.KEY_MAC, Uri.parse(shortCut.getDetailUrl()).getQueryParameter(ShortCut.KEY_DEVICEID));
        tmpMap.put(ShortCut.KEY_MODEL, shortCut.getDescribe());
        PageTraceInjection.provideManager().savePageClickEvent(ShortCut.TRACE_DEVICE_URL, tempCode, tmpMap);
      } else if (shortCut.getParamMap() != null && shortCut.getParamMap().size() > 0) {
        UpShortTraceUtil.trace(tempCode, new HashMap<>(shortCut.getParamMap()));
      } else {
        UpShortTraceUtil.trace(tempCode);
      }
    }

    private void createShort(IconCompat iconCompat, ShortCut shortCut, Context context) {
      // Shortcut intents need an action, so ACTION_VIEW is set. The detail URL travels as the
      // intent data.
      Intent shortcutIntent = new Intent(context, ShortCutLauncherActivity.class);
      shortcutIntent.setAction(Intent.ACTION_VIEW);
      UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
      User user = userDomain.getUser();
      Uri.Builder builder = Uri.parse(shortCut.getDetailUrl()).buildUpon();
      String traceClickCode = shortCut.getTraceClickCode();
      // The user id and check flag are added only when the ShortCut asks for them and the user is
      // logged in with auth data. Example: "...?deviceId=7" becomes
      // "...?deviceId=7&short_userId=<id>&short_is_need_check=true".
      if (shortCut.isNeedCheckUser() && userDomain.getLoginState() == UpUserLoginState.LOGGED_IN && user != null && userDomain.getAuthData() != null) {
        builder.appendQueryParameter(ShortCutUtil.USER_ID, user.uHomeUserId());
        builder.appendQueryParameter("short_is_need_check", "true");
      }
      if (!TextUtils.isEmpty(traceClickCode)) {
        builder.appendQueryParameter("short_trace_code", shortCut.getTraceClickCode());
      }
      HashMap<String, String> paramMap = shortCut.getParamMap();
      if (paramMap != null && paramMap.size() > 0) {
        // Serialized with Gson, e.g. {"k":"v"}, and percent-encoded by appendQueryParameter.
        builder.appendQueryParameter("short_trace_parameter", new Gson().toJson(paramMap));
      }
      shortcutIntent.setData(builder.build());
      try {
        // getId() becomes the launcher shortcut id and getName() its label.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, shortCut.getId()).setShortLabel(shortCut.getName())
          .setIcon(iconCompat).setIntent(shortcutIntent).build();
        boolean isSuccess = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        // A false result goes to the manufacturer prompt, which shows a settings dialog only on
        // matching devices.
        if (!isSuccess) {
          ManufacturerCompat.dealPermissionByManufacturer(context);
        }
      } catch (Exception e) {
        Log.logger().error("create short error", e);
      }
    }
  }

  /**
   * The holder class gives lazy, thread-safe creation of the singleton on the first getInstance().
   */
  private static class ShortCutUtilHolder {

    private static final ShortCutUtil instance = new ShortCutUtil();
  }


  /**
   * Three entry points take a resource id, a ready bitmap, or the icon stored in the ShortCut.
   * Only the last returns a result code.
   */
  public interface IShortCutCreator {

    void onCreateShortCut(Context context, int iconResId, ShortCut shortCut);

    void onCreateShortCut(Context context, Bitmap bitmap, ShortCut shortCut);

    String onCreateShortCut(Context context, ShortCut shortCut);
  }
}
