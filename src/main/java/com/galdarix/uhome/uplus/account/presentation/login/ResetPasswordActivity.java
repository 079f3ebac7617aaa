/*
 * Shows a hybrid web page for password recovery in a window marked secure, with a back icon that
 * closes the activity and a progress bar that tracks page loading. After the base setup and
 * init(), it replaces the web view's clients with subclasses of Cordova's system clients that keep
 * the default handling and also drive the progress bar. It then loads the fixed recovery address.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.base.Log;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class ResetPasswordActivity extends UpHybridActivity {

    public static final String URL_FORGET_PASSWORD = "https://account.vendor.example/forget-password";
    /**
     * Serves both as the bar's maximum and as the threshold at which updateProgress hides the bar.
     */
    public static final int MAX_PROGRESS = 100;

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password, R.id.web_view);
        // FLAG_SECURE blocks screenshots and keeps the page contents off non-secure displays while
        // the password form is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.pb);
        progressBar.setMax(MAX_PROGRESS);
        init();
        // appView is read only after init(), which in Cordova's activity creates the view and
        // engine these clients attach to.
        WebView webView = (WebView) appView.getView();
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A fresh page start shows the bar at 5 of 100, so it is visible before the first
                // progress callback arrives.
                updateProgress(5);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.logger().info("ResetPasswordActivity.onReceivedSslError: receive ssl error: " + error);
                Log.logger().info("ResetPasswordActivity.onReceivedSslError: handler.proceed()");
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        loadUrl(URL_FORGET_PASSWORD);
    }

    /**
     * Example: 40 shows the bar at 40, while 100 or more hides it until the next page start or
     * lower progress value.
     */
    private void updateProgress(int progress) {
        if (progress >= MAX_PROGRESS) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
