/*
 * Sets up the system plugin once. It installs a default IProvider that does the platform work:
 * clipboard, window flags, status bar height and style, layout listeners, visible frame, density,
 * package lookup, screen checks and a short vibration. It also registers thirteen action names
 * with PluginActionManager, each paired with an action class name. Callers reach the provider
 * through getiProvider, which throws until init has run or a provider has been set, so init must
 * come first. Shortcut creation is handed to a separate IShortCutProvider that the host sets.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.utils.StatusBarCompat;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpSystemPluginManager implements ManagerInitInterface {

    /**
     * Guards init so the provider setup and action registration run once, even if init is called
     * repeatedly or from several threads.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Null until init or setiProvider runs; getiProvider relies on this to detect missing setup.
     */
    private IProvider iProvider;
    /**
     * Set by the host; the default provider's createShortCut checks it on every call, so it may be
     * set before or after init.
     */
    private IShortCutProvider shortCutProvider;
    private KeyBoardListenerHelper keyBoardListenerHelper;
    private static final String STATUS_BAR_RESOURCE = "status_bar_height";

    private UpSystemPluginManager() {
    }

    /**
     * Holder class: the JVM builds the instance on the first getInstance call, and class
     * initialisation guarantees it is created once.
     */
    private static final class Singleton {
        private static final UpSystemPluginManager instance = new UpSystemPluginManager();
    }

    public static UpSystemPluginManager getInstance(){
        return Singleton.instance;
    }


    /**
     * Creates the helper lazily on first call and returns the same one afterwards, so all callers
     * share one listener helper.
     */
    public KeyBoardListenerHelper getKeyBoardListenerHelper() {
        if (keyBoardListenerHelper == null) {
            keyBoardListenerHelper = new KeyBoardListenerHelper();
        }
        return keyBoardListenerHelper;
    }


    /**
     * Only the caller that flips isInit from false to true does the work; any later call has no
     * effect.
     */
    @Override
    public void init() {
        if(isInit.compareAndSet(false,true)){
            UpSystemLog.initialize();
            // Must run before any getiProvider call, which throws while the provider is null.
            setDefaultProvider();

            // Each call pairs an action name with the fully qualified class name of its action;
            // the names are used exactly as written, including the capitalised
            // ImpactFeedBackForSystem.
            PluginActionManager.getInstance().appendActionClassString("createDesktopShortcutForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.DesktopShortcutAction");
            PluginActionManager.getInstance().appendActionClassString("getClipboardForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.GetClipboardAction");
            PluginActionManager.getInstance().appendActionClassString("addKeyboardSubscriptionForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.AddKeyboardListenerAction");
            PluginActionManager.getInstance().appendActionClassString("cancelKeyboardSubscriptionForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CancelKeyboardListenerAction");
            PluginActionManager.getInstance().appendActionClassString("preventLockScreenForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.PreventLockScreenAction");
            PluginActionManager.getInstance().appendActionClassString("setScreenSecureForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.ScreenSecureAction");
            PluginActionManager.getInstance().appendActionClassString("setClipboardForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.SetClipboardAction");
            PluginActionManager.getInstance().appendActionClassString("getStatusBarHeightForAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarHeightAction");
            PluginActionManager.getInstance().appendActionClassString("checkAppInstallForSystem","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckAppInstallAction");
            PluginActionManager.getInstance().appendActionClassString("checkIsLargeScreenAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckIsLargeScreenAction");
            PluginActionManager.getInstance().appendActionClassString("checkFoldDeviceAction","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckFoldDeviceAction");
            PluginActionManager.getInstance().appendActionClassString("setStatusBarStyleForSystem","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarStyleAction");
            PluginActionManager.getInstance().appendActionClassString("ImpactFeedBackForSystem","com.galdarix.uhome.uplus.plugin.upsystemplugin.action.UpImpactFeedbackAction");
        }

    }

    /**
     * Installs an anonymous IProvider whose methods act directly on the given Activity, Context or
     * View; a later setiProvider call replaces it entirely.
     */
    private void setDefaultProvider() {
        setiProvider(new IProvider() {

            @Override
            public String createShortCut(Context context, ShortcutBean shortcutBean) {
               // Without a shortcut provider nothing is created: a warning is logged and the fixed
               // string "000001" is returned instead.
               if (getShortCutProvider()==null){
                   UpSystemLog.logger().warn("please call setShortCutProvider UpSystemPluginManager first!");
                   return "000001";
               }
               return getShortCutProvider().createShortCut(context, shortcutBean);
            }

            @Override
            public String getClipboardValue(Activity activity) {
                ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard holds no text the result is an empty string, never null.
                return clipboardManager.getText()!=null?clipboardManager.getText().toString():"";
            }

            @Override
            public void setClipboardValue(Activity activity, String value) {
                ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(value);
            }

            @Override
            public int getStatusHeight(Activity activity) {
                int statusBarHeight = 0;
                try {
                    // Looks up the framework's own dimension by name; getIdentifier returns 0 when
                    // no such resource exists, which leaves the height at 0.
                    int resourceId = activity.getResources().getIdentifier(STATUS_BAR_RESOURCE, "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                    }
                } catch (Throwable e) {
                    UpSystemLog.logger().info("getStatusBarHeight error:{}", e.getMessage());
                }
                return statusBarHeight;
            }

            @Override
            public void addFlags(Activity activity, int flag) {
                activity.getWindow().addFlags(flag);
            }

            @Override
            public void clearFlags(Activity activity, int flag) {
                activity.getWindow().clearFlags(flag);
            }

            @Override
            public View getDecorView(Activity activity) {
                return activity.getWindow().getDecorView();
            }

            @Override
            public void addOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }

            @Override
            public Rect getRect(View view) {
                Rect rect = new Rect();
                // Fills the rect with the part of the window currently visible to the user, in
                // screen coordinates.
                view.getWindowVisibleDisplayFrame(rect);
                return rect;
            }

            @Override
            public float getDensity(Context context) {
                // Ratio of pixels to density-independent pixels; at 2.0, a 10 dp size is 20
                // pixels.
                return context.getResources().getDisplayMetrics().density;
            }

            @Override
            public boolean checkAppInstall(Context context, String packageName) {
                PackageManager manager = context.getPackageManager();
                boolean installed = false;
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed; the catch below then leaves installed false, as does a null info.
                    PackageInfo info = manager.getPackageInfo(packageName, 0);
                    installed = info != null;
                } catch (Exception ignored) {}
                return installed;
            }

            @Override
            public boolean isLargeScreen(Activity activity) {
                return CheckFoldUtils.isLargeScreen(activity);
            }

            @Override
            public boolean isFoldDevice() {
                return CheckFoldUtils.isOPPOFold();
            }

            @Override
            public void setStatusBarStyle(Activity activity, int type) {
                StatusBarCompat.setStatusBarStyle(activity, type);
            }

            @Override
            public void vibrate(Context context) {
                // A stored true for this key turns haptic feedback off; when the key is absent,
                // the default false lets the vibration run.
                boolean state = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("no_shake_feedback_status", false);
                if (!state) {
                    Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // From API 26 a one-shot VibrationEffect at default amplitude is used; older
                    // versions use the millisecond overload. Both last 10 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE);
                        mVibrator.vibrate(vibrationEffect);
                    } else {
                        mVibrator.vibrate(10);
                    }
                }
            }
        });
    }
    /**
     * Throws IllegalStateException rather than returning null, so a call before init fails
     * immediately at the caller.
     */
    public IProvider getiProvider() {
        if (iProvider == null) {
            throw new IllegalStateException("Need call init method");
        }
        return iProvider;
    }

    /**
     * Accepts any provider, including null, which would make getiProvider throw again.
     */
    public void setiProvider(IProvider iProvider) {
        this.iProvider = iProvider;
    }

    public IShortCutProvider getShortCutProvider() {
        return shortCutProvider;
    }

    public void setShortCutProvider(IShortCutProvider shortCutProvider) {
        this.shortCutProvider = shortCutProvider;
    }
}
