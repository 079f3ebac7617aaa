package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

/**
 * What the system plugin's actions ask of the device: shortcuts, clipboard, window flags and
 * layout, screen kind, status bar and vibration. UpSystemPluginManager installs the default one.
 */
public interface IProvider {

    String createShortCut(Context context, ShortcutBean shortcutBean);

    String getClipboardValue(Activity activity);

    void setClipboardValue(Activity activity, String value);

    int getStatusHeight(Activity activity);

    void addFlags(Activity activity, int flag);

    void clearFlags(Activity activity, int flag);

    View getDecorView(Activity activity);

    void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener);

    void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener);

    Rect getRect(View view);

    float getDensity(Context context);

    boolean checkAppInstall(Context context, String packageName);

    boolean isLargeScreen(Activity activity);

    boolean isFoldDevice();

    void setStatusBarStyle(Activity activity, int type);

    void vibrate(Context context);
}
