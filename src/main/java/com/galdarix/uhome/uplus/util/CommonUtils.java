/*
 * Builds the feedback and online-service page URLs for a shared image, sends named messages to H5
 * pages, and reads a few display, manifest and package values. For a URL, addVirtualPatch first
 * turns each local image path into a path on a virtual https host, then addTranseformParameter
 * appends the path, size and thumbnail path to a fixed base URL. The class keeps no state beyond
 * its constants, and its methods can be called in any order.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.imageobserver.UpScreenShotShareLog;

import java.io.FileInputStream;

public class CommonUtils {
    public static final String pushImageMethodName = "Noti_ScreenshotEvent";
    /**
     * These are the query parameter names under which addTranseformParameter attaches the image
     * path, size and thumbnail path; each value is added only when it is non-empty.
     */
    public static final String filePathKey = "imagePath";
    public static final String fileSizeKey = "imageSize";
    public static final String thumbnailPath = "thumbnailPath";
    /**
     * FEEDBACK already carries a query and a fragment, and ONLINESERVICE a custom scheme, a query
     * and a fragment; Uri.Builder puts the added parameters into the query, ahead of the fragment.
     */
    private static final String FEEDBACK = "https://portal.example/app/problemFeedBack/feedback.html?needAuthLogin=1#submit";
    private static final String ONLINESERVICE = "mpaas://CustomerService/?device=app&needAuthLogin=1#/zhijiaHome";

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28. The density comes from the system
        // resources, not from a Context.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Attribute value of a device as a number: empty or null gives 0, as UIUtil.getIntValue does.
     */
    public static int getIntValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            // Text that is not a whole number, such as "1.5", makes parseInt throw
            // NumberFormatException; only null and "" map to 0.
            return Integer.parseInt(value);
        }
    }

    public static float getFloatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        } else {
            // The rule is the same as in getIntValue: "2.5" gives 2.5f, null or "" gives 0f, and
            // unparsable text throws NumberFormatException.
            return Float.parseFloat(value);
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            // Try-with-resources closes the stream; a missing file is logged and gives null, and
            // decodeStream also gives null for data it cannot decode.
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (Exception e) {
            e.printStackTrace();
            UpScreenShotShareLog.logger().info("getLoacalBitmap exception={}", e);
            return null;
        }
    }

    public static String getOnlineserviceUrl(String imagePath, String imageSize, String thumbnailPaths) {
        return addTranseformParameter(ONLINESERVICE, addVirtualPatch(imagePath), imageSize, addVirtualPatch(thumbnailPaths));
    }

    public static String getFeedbackUrl(String imagePath, String imageSize, String thumbnailPaths) {
        return addTranseformParameter(FEEDBACK, addVirtualPatch(imagePath), imageSize, addVirtualPatch(thumbnailPaths));
    }

    private static String addTranseformParameter(String url, String imagePath, String imageSize, String thumbnailPaths) {
        // appendQueryParameter URL-encodes each value, so the slashes and colons of a virtual path
        // arrive encoded; the finished URL is logged before it is returned.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(imagePath)) {
            builder.appendQueryParameter(filePathKey, imagePath);
        }
        if (!TextUtils.isEmpty(imageSize)) {
            builder.appendQueryParameter(fileSizeKey, imageSize);
        }
        if (!TextUtils.isEmpty(thumbnailPaths)) {
            builder.appendQueryParameter(thumbnailPath, thumbnailPaths);
        }
        String transeformUrl = builder.toString();
        UpScreenShotShareLog.logger().info("NebulaPatch transeformUrl url={}", transeformUrl);
        return transeformUrl;
    }

    public static String addVirtualPatch(String imagePath) {
        if(!TextUtils.isEmpty(imagePath)) {
            if(!imagePath.startsWith("file://")) {
                imagePath = "https://virtual.example/"+"file://" +imagePath;
            }else {
                imagePath = "https://virtual.example/"+imagePath;
            }
        }
        return imagePath;
    }

    public static void sendMessageToH5(Context context, String messageName, String messageContent) {
        if (context == null) {
            UpScreenShotShareLog.logger().error("The context is null,not sendBroadcast name={},content={}", messageName, messageContent);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("PUSH_MESSAGE_TO_H5");
        intent.putExtra("H5MessageName", messageName);
        intent.putExtra("H5MessageContent", messageContent);
        UpScreenShotShareLog.logger().error("The MessageModule sendBroadcast " + "name={},content={}", messageName, messageContent);
        // LocalBroadcastManager delivers only to receivers registered with it in this app's
        // process for the PUSH_MESSAGE_TO_H5 action; those receivers read the two extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 渠道: the manifest's U_ANALYTICS_CHANNEL (a number stands as its digits); "" without one.
     */
    public static String getChannel(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (metaData == null || !metaData.containsKey("U_ANALYTICS_CHANNEL")) {
                return "";
            }
            Object channel = metaData.get("U_ANALYTICS_CHANNEL");
            return String.valueOf(channel);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 屏幕宽度 in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Preference key of the "guide shown" flag. It names the app version, so a new version shows
     * its guide once again.
     */
    public static String getGuideLoadedKey(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // no version: one key for all
        }
        return "guideLoaded_" + version;
    }

    /**
     * Preference key of the home Wi-Fi name the older HomeManager keeps: one per user and home.
     */
    public static String getHomeSsidKey(String userId, long homeId) {
        // For example, user "u1" and home 42 give "homeSsid_u1_42".
        return "homeSsid_" + userId + "_" + homeId;
    }

    /** Whether external storage is mounted (the older chat pages record voice there). */
    public static boolean isExitsSdcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
