package com.galdarix.uhome.uplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.uhome.upconfig.UpConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * App-wide helpers of the shell: function toggles, process state, files, network and digests.
 */
public class Utils {

    /**
     * The boolean {@code key} of the function toggle {@code functionName}; {@code defaultValue}
     * when the toggle or the key is absent.
     */
    public static boolean getBooleanFunctionGoggle(String functionName, String key, boolean defaultValue) {
        return UpConfigManager.getInstance().optBooleanFunctionToggle(functionName, key, defaultValue);
    }

    /**
     * Whether this app's process is the foreground one; false when the system started it in the
     * background (a receiver, a service, a push).
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the installed apk is a debuggable build. */
    public static boolean isDebugApp(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether a network is connected. */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Deletes the directory (or file) with everything in it.
     *
     * @return whether it is gone
     */
    public static boolean deleteDirectoryWithFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryWithFiles(child);
            }
        }
        return dir.delete();
    }

    /** SHA-256 of the UTF-8 text, as lowercase hex; "" when the digest is unavailable. */
    public static String sha256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
