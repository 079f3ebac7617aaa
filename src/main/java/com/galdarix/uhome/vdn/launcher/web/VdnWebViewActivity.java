/*
 * Shows one web page full-screen in a WebView that is built in code, taking the page address from
 * the launching Intent through VirtualDomain. onCreate configures the view before the first load.
 * onNewIntent reloads the same view with the new Intent's address, so a reused instance switches
 * pages without being recreated.
 */
package com.galdarix.uhome.vdn.launcher.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.LOG;

/**
 * 增强型WebView界面的Activity。
 */
public class VdnWebViewActivity extends Activity
{
    private WebView webView;

    private VdnWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initWebView();
        loadWebPage(getIntent());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        webView = new WebView(this);
        webViewClient = new VdnWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages are fetched from the network each time rather than from the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Remote debugging of page contents is on only when the app is built debuggable. The
            // API exists from KitKat on, hence the version check.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        setContentView(webView);
    }

    private class VdnWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            LOG.logger().info("VDN默认WebView显示界面: url={}", url);
            // Returning false lets the WebView load the link itself in this same view. The
            // override only logs each navigation.
            return false;
        }
    }

    private void loadWebPage(Intent intent)
    {
        String pageUrl = VirtualDomain.getPageUrl(intent);
        String pageOriginUrl = VirtualDomain.getPageOriginUrl(intent);
        String pageError = VirtualDomain.getPageError(intent);

        LOG.logger().info("VdnWebViewActivity.loadWebPage() : pageUrl = {}, pageOriginUrl = {}, pageError = {}", pageUrl, pageOriginUrl, pageError);
        // The origin URL and error are read only for the log line. The view loads pageUrl alone.
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the page now shown, so a later recreate through
        // onCreate loads this page rather than the first one.
        setIntent(intent);
        loadWebPage(intent);
    }
}
