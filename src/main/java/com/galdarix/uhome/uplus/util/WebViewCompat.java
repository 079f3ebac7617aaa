package com.galdarix.uhome.uplus.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * WebView workarounds. llvmGlnextFix: after an update of the app, a GPU shader cache that the
 * WebView wrote under an older build can crash its renderer on some GPUs (the "llvm glnext"
 * crash); the cache is dropped once per app version, before any WebView starts.
 */
public class WebViewCompat {
    private static final String SP_NAME = "webview_compat";
    private static final String KEY_VERSION = "gpu_cache_cleared_version";
    private static final String[] GPU_CACHE_DIRS = {"app_webview/GPUCache", "app_webview/Default/GPUCache"};

    public static void llvmGlnextFix(Application application) {
        String version = versionOf(application);
        SharedPreferences sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (version.equals(sp.getString(KEY_VERSION, null))) {
            return;
        }
        File dataDir = application.getFilesDir().getParentFile();
        if (dataDir != null) {
            for (String path : GPU_CACHE_DIRS) {
                Utils.deleteDirectoryWithFiles(new File(dataDir, path));
            }
        }
        sp.edit().putString(KEY_VERSION, version).apply();
    }

    private static String versionOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "-" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
