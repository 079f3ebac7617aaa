package com.galdarix.uhome.uphybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web view client UpHybrid pages run with: page loads go to the client it wraps (when one is
 * set, else to Cordova's own handling), and each page that starts loading is reported to its
 * listeners, which decide per URL whether the container shows its navigation bar.
 */
public class UpHybridWebViewClient extends SystemWebViewClient {

    private SystemWebViewClient webViewClient;

    private final List<OnLoadPageListener> onLoadPageListeners = new CopyOnWriteArrayList<>();

    /**
     * @param client the client wrapped, may be null
     */
    public UpHybridWebViewClient(SystemWebViewEngine parentEngine, SystemWebViewClient client) {
        super(parentEngine);
        this.webViewClient = client;
    }

    public void setWebViewClient(SystemWebViewClient client) {
        this.webViewClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (OnLoadPageListener listener : onLoadPageListeners) {
            listener.onLoadPage(url);
        }
        if (webViewClient != null) {
            webViewClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewClient != null) {
            webViewClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webViewClient != null) {
            return webViewClient.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void addOnLoadPageListener(OnLoadPageListener listener) {
        if (listener != null && !onLoadPageListeners.contains(listener)) {
            onLoadPageListeners.add(listener);
        }
    }

    public interface OnLoadPageListener {
        void onLoadPage(String url);
    }
}
