/*
 * Cordova plugin that lets the WebView load pages from locally installed resource packages.
 * Cordova calls remapUri on requests, and the plugin returns whatever Uri a matcher gives back.
 * Built with a Context, it creates and wires its own storage, matcher and updater and exposes them
 * through Manager. Built by Cordova with no arguments, it leaves those fields null and uses the
 * CacheManager singleton's matcher instead. Between onStart and onStop it keeps a callback on that
 * matcher's hook, which reloads a given url in the WebView.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.plugin.cache.match.hook.ResourcePackageMatcherHook;
import com.galdarix.uhome.uphybrid.util.LOG;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

import java.util.List;

public class CachePlugin extends CordovaPlugin implements UplusPlugin {

    /**
     * First-generation cache (UpHybrid's CACHE feature): packages stored under the app's H5ResPkg folder,
     * indexed by {@link Matcher} and updated by {@link Updater}. Null when Cordova creates the plugin itself.
     */
    private Storage storage;
    private Matcher matcher;
    private Updater updater;
    private Manager manager;

    public CachePlugin() {
    }

    /**
     * Every setter runs before any init, so each component has its context and its references to
     * the other two before any of them initializes. The inits then run in the order storage,
     * matcher, updater.
     */
    public CachePlugin(Context context) {
        // The application context is kept instead of the one passed in, so the components do not
        // hold on to an Activity.
        Context appContext = context.getApplicationContext();
        storage = new Storage();
        matcher = new Matcher();
        updater = new Updater();
        storage.setContext(appContext);
        storage.setMatcher(matcher);
        matcher.setContext(appContext);
        matcher.setStorage(storage);
        updater.setContext(appContext);
        updater.setStorage(storage);
        updater.setMatcher(matcher);
        storage.init();
        matcher.init();
        updater.init();
        manager = new Manager();
    }

    @Override
    public Object getManager() {
        return manager;
    }

    /**
     * As a non-static inner class it reads the enclosing plugin's storage and updater, and its
     * private constructor leaves CachePlugin as its only creator. getManager returns null for a
     * plugin built without a Context.
     */
    public class Manager {
        private Manager() {
        }

        public void checkForUpdate(IUpdateListener listener) {
            updater.checkForUpdate(listener);
        }

        public void installPresetResourcePackage(IUpdateListener listener) {
            updater.installPresetResourcePackage(listener);
        }

        public List<ResourcePackage> getInstalledResourcePackageList() {
            return storage.getInstalledResourcePackageList();
        }

        public List<ResourcePackage> getAllResourcePackageList() {
            return updater.getAllResourcePackageList();
        }
    }

    /**
     * The url is loaded on the UI thread, where WebView calls belong. If the activity is already
     * finishing, the url is only logged. The lambda is kept in a field so register and unregister
     * pass the same instance.
     */
    private ResourcePackageMatcherHook.Callback resPkgHookCallback = (url) -> {
        Activity activity = cordova.getActivity();
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                LOG.logger().info("CachePlugin[{}].reopenPage: url='{}'", Integer.toHexString(this.hashCode()), url);
            } else {
                webView.loadUrl(url);
            }
        });
    };

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        LOG.logger().info("initializing CachePlugin[{}]", Integer.toHexString(this.hashCode()));
        // The tip appears only when the plugin has no matcher of its own and the CacheManager
        // singleton is not initialized.
        if (matcher == null && !CacheManager.initialized()) {
            // CacheManager 未初始化，弹框提示。
            showDevelopTip(cordova.getActivity(),
                    "请在APP启动时调用\"CacheManager.initialize()\"方法，提前初始化CacheManager。");
        } else {
            LOG.logger().info("initializing CachePlugin[{}]: DONE !", Integer.toHexString(this.hashCode()));
        }
    }

    private void showDevelopTip(Context context, String tip) {
        // Because the dialog is not cancelable, back presses and outside taps leave it open; only
        // the OK button closes it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("uphybrid-plugin-cache")
                .setMessage(tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onStart() {
        LOG.logger().error("CachePlugin[{}].onStart", Integer.toHexString(this.hashCode()));
        registerMatcherHook();
    }

    @Override
    public void onStop() {
        LOG.logger().error("CachePlugin[{}].onStop", Integer.toHexString(this.hashCode()));
        unregisterMatcherHook();
    }

    @Override
    public void onReset() {
        super.onReset();
        LOG.logger().error("CachePlugin[{}].onReset", Integer.toHexString(this.hashCode()));
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        LOG.logger().error("CachePlugin[{}].onResume: multitasking={}", Integer.toHexString(this.hashCode()),
                multitasking);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        LOG.logger().error("CachePlugin[{}].onPause: multitasking={}", Integer.toHexString(this.hashCode()),
                multitasking);
    }

    private void registerMatcherHook() {
        // Without an initialized CacheManager nothing is registered; unregisterMatcherHook uses
        // the same guard.
        if (CacheManager.initialized()) {
            CacheManager.getInstance().getMatcher().getResPkgHook().registerCallback(resPkgHookCallback);
        }
    }

    private void unregisterMatcherHook() {
        if (CacheManager.initialized()) {
            CacheManager.getInstance().getMatcher().getResPkgHook().unregisterCallback(resPkgHookCallback);
        }
    }

    @Override
    public Uri remapUri(Uri uri) {
        // A plugin with its own matcher answers from it and skips the log line. Otherwise the
        // singleton's matcher decides and the mapping is logged.
        if (matcher != null) return matcher.matchResourceByUri(uri);
        Uri result = CacheManager.getInstance().getMatcher().matchResourceByUri(uri);
        LOG.logger().info("CachePlugin[{}].remapUri() : [{}] -> [{}]", Integer.toHexString(this.hashCode()), uri, result);
        return result;
    }

}
