/*
 * Activity holding a WebView that loads the URL from the "url" extra, with JavaScript and DOM
 * storage on. When the host supplies a loading view, it is laid over the page and fed the page's
 * progress. Back moves through the page history before closing the activity.
 */
package com.galdarix.uhome.upprivacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

/**
 * 隐私模块的网页页面（协议正文、游客模式下的网页），加载地址取自extra "url"；
 * 宿主提供了loading样式时显示加载进度。
 */
public class CommonWebActivity extends Activity {
    private WebView webView;

    private UpPrivacyLoadingView loadingView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView);
        UpPrivacyLoadingViewProvider provider = PrivacyManager.getInstance().getLoadingViewProvider();
        if (provider != null) {
            loadingView = provider.getLoadingView(this);
            if (loadingView != null) {
                // Added after the WebView, so the FrameLayout draws it on top.
                root.addView(loadingView);
            }
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Nothing here hides the loading view; it only receives each progress value.
                if (loadingView != null) {
                    loadingView.updateProgress(newProgress);
                }
            }
        });
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
