// Stand-in for com.fm.openinstall.OpenInstall (OpenInstall SDK: install and wake-up attribution from the vendor's
// server). That server can't be reached here, so the stand-in knows no attribution: the install answer carries no
// data, and a wake-up hands on the data of the link that opened the app (its query), as the app's own scheme does.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {
    private static Context context;

    private OpenInstall() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Answers on the main thread; without init there is nothing to answer. */
    public static void getInstall(AppInstallAdapter adapter) {
        if (context == null || adapter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData("", "")));
    }

    /** Returns whether the intent was a wake-up link. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || adapter == null) {
            return false;
        }
        String query = uri.getEncodedQuery();
        adapter.onWakeUp(new AppData("", query == null ? "" : query));
        return true;
    }
}
