/*
 * Shows the URL from the launching intent's "url" extra in a plain system WebView under a title
 * bar with back and close buttons, and loads the new URL when a later intent reuses the screen.
 * Load errors redirect to a bundled 404 page, and the back, close and title logic compare the
 * current URL with that page so they can step past it. Closing the screen removes the chrome
 * client, deletes cache files and two WebView databases, then finishes. Any non-default font scale
 * is replaced with the default configuration, so system font size changes do not reach this
 * screen.
 */
package com.galdarix.uhome.uplus.nebula.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.R;
import com.galdarix.uhome.uplus.nebula.ui.provider.UpSystemWebLoadingViewProvider;
import com.galdarix.uhome.uplus.nebula.ui.widget.UpSystemWebLoadingView;

import java.io.File;

public class SystemWebViewActivity extends Activity implements View.OnClickListener {
    private ImageView backIcon;
    private RelativeLayout titleBar, contentContain;
    private TextView titleText;
    private ImageView closeIcon;

    private WebView webView;
    private UpSystemWebLoadingView loadingView;
    private UpSystemWebLoadingViewProvider loadingViewProvider;

    private String mUrl;
    /**
     * Asset page loaded on any load error; gobackOrQuit and checkShowCloseIcon treat it as an
     * entry to step past.
     */
    private final String http404Url = "file:///android_asset/404.html";

    /**
     * The latest intent; onNewIntent replaces it so loadUrl reads the newest url extra.
     */
    private Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_webview);
        i = getIntent();

        initView();
        initWebView();
        showWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);

        i = intent;
        showWebView();
    }


    /**
     * When the provider supplies a loading view, it replaces everything in the content container;
     * a failure there is only printed and the page still shows.
     */
    private void initView() {
        //set titlebar button
        backIcon = (ImageView) findViewById(R.id.back_icon);
        contentContain = (RelativeLayout) findViewById(R.id.rl_content_contain);
        backIcon.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_msg);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);

        titleBar.setVisibility(View.VISIBLE);

        loadingViewProvider = NebulaManager.getInstance().getLoadingViewProvider();
        if (loadingViewProvider != null) {
            loadingView = loadingViewProvider.getLoadingView(this);
            if (loadingView != null) {//使用自定义的加载进度 UI
                try {
                    contentContain.removeAllViews();
                    contentContain.addView(loadingView);
                    contentContain.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showWebView() {
        updateTitle();
        loadUrl();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        // LOAD_NO_CACHE always fetches from the network. The 16 MB app cache lives in the app
        // cache directory, which clearWeb later empties.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 16);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Location permission data is kept in the app's private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
                WebViewInjector.webkitWebViewLoadUrl(view,http404Url);
                view.loadUrl(http404Url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingView != null) {
                    // Shows a small starting value of 5 until the chrome client reports real
                    // progress.
                    loadingView.updateProgress(5);
                }
                checkShowCloseIcon();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link loading inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                updateTitle();
                checkShowCloseIcon();
                super.onPageFinished(view, url);
            }

        });

        webView.setWebChromeClient(new MyWebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        // Removes these named script bridges before any page loads, so page scripts cannot call
        // them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.getSettings().setSavePassword(false);
    }

    private void loadUrl() {
        // Runs on create and on each new intent; the analytics injector is told of the URL before
        // the actual load.
        mUrl = i.getStringExtra("url");
        WebViewInjector.webkitWebViewLoadUrl(webView,mUrl);
        webView.loadUrl(mUrl);
    }

    /**
     * Only replaces the title when the page title is non-empty, not about:blank, and not contained
     * in the current URL. This keeps URL-like default titles out of the bar; otherwise the
     * previous title stays.
     */
    private void updateTitle() {
        String title = webView.getTitle();
        if (!TextUtils.isEmpty(title) && !"about:blank".equals(title)) {
            if (!webView.getUrl().contains(title)) {
                titleText.setText(title);
            }
        }
    }

    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.back_icon) {
            gobackOrQuit();
        } else if (id == R.id.close_icon) {
            checkForQuit();
        }
    }

    public void onBackPressed() {
        gobackOrQuit();
    }

    /**
     * On the 404 page, steps back two entries when the history holds more than two, and quits
     * otherwise. On any other page, it steps back one entry or quits when there is no history.
     * Example: history [A, failed B, 404] has size 3, so back returns to A.
     */
    private void gobackOrQuit() {
        if (http404Url.equals(webView.getUrl())) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (list.getSize() > 2) {
                webView.goBackOrForward(-2);
            } else {
                checkForQuit();
            }
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            checkForQuit();
        }
    }

    /**
     * Clears web data and hides the soft keyboard before finishing.
     */
    private void checkForQuit() {
        clearWeb();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        SystemWebViewActivity.this.finish();
    }

    protected void clearWeb() {
        webView.setWebChromeClient(null);
        // The current time is the cutoff, so every cache file and folder last modified before now
        // is deleted.
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        clearCache();
    }

    /**
     * Recurses into a child folder first so its contents are gone before the folder itself is
     * deleted, and returns how many deletes succeeded. A directory whose listing comes back null
     * throws inside the try, and that exception is only printed.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Deletes each entry directly in the cache directory, then the directory itself, which
     * succeeds only once it is empty. Then it removes the two WebView database files.
     */
    private void clearCache() {
        File dir = getCacheDir();
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * Calling getResources first resets the font scale before the framework applies the new
     * configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Any fontScale other than 1 causes the shared resources to be updated with a fresh default
     * configuration, so the next read sees scale 1.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Hides the close button on the 404 page when the history holds two or fewer entries, and on
     * about:blank. It shows the button whenever the WebView can go back and hides it otherwise.
     */
    private void checkShowCloseIcon() {
        boolean is404 = http404Url.equals(webView.getUrl());
        WebBackForwardList list = webView.copyBackForwardList();

        if (is404 && list.getSize() <= 2) {
            closeIcon.setVisibility(View.GONE);
        } else if ("about:blank".equals(webView.getUrl())) {
            closeIcon.setVisibility(View.GONE);
        } else if (webView != null && webView.canGoBack()) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards progress to the loading view and refreshes the title and close button when a title
     * arrives. It supplies an empty full-size view while video loads and asks the user before
     * granting a page location access.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(SystemWebViewActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (loadingView != null)
                loadingView.updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String tt) {
            updateTitle();
            checkShowCloseIcon();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // The user's answer goes to callback with retain set to false, so the choice is not
            // remembered and later requests prompt again.
            new AlertDialog.Builder(SystemWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
