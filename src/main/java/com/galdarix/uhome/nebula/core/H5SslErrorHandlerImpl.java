/*
 * Handles SSL certificate errors in the web container. Each error is logged and traced, and the
 * request is cancelled so the failing resource is never loaded. Afterwards, isShowInsecurePage
 * decides whether the web view should also be sent to the insecure-notice page. That check reads a
 * global switch and two comma-separated URL-prefix lists held in app storage.
 */
package com.galdarix.uhome.nebula.core;

import android.net.http.SslError;
import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class H5SslErrorHandlerImpl implements H5ReceivedSslErrorHandler {

    @Override
    public void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error) {
        // Any Throwable is caught and only its message is logged. An error thrown after cancel
        // still leaves the request cancelled, but no notice page is shown.
        try {
            String url = error.getUrl();
            int errorCode = error.getPrimaryError();
            NebulaLog.logger().error("onReceivedSslError error = {}, url = {}", errorCode, url);
            NebulaHelper.traceInsecureUrl("h5_safe_ssl_error", NebulaHelper.getCurrentPageUrl(webView), url + "|" + errorCode);
            // The cancel runs before the display check, so the resource is refused even when no
            // notice page follows.
            handler.cancel();
            boolean isShow = isShowInsecurePage(url);
            NebulaLog.logger().error("onReceivedSslError isShowInsecurePage = {}", isShow);
            if (isShow) {
                String originalUrl = NebulaHelper.getOriginalUrl(webView);
                NebulaLog.logger().error("onReceivedSslError originalUrl = {}", originalUrl);
                String insecurePageUrl = NebulaHelper.getInsecurePageUrl(originalUrl);
                NebulaLog.logger().error("onReceivedSslError insecurePageUrl = {}", insecurePageUrl);
                webView.loadUrl(insecurePageUrl);
            }
        } catch (Throwable e) {
            NebulaLog.logger().info(e.getMessage());
        }
    }

    private boolean isShowInsecurePage(String url) {
        boolean showTip = NebulaCommonManager.getInstance().isShowSslTipPage();
        NebulaLog.logger().error("onReceivedSslError static state showTip = {}", showTip);
        if (!showTip) {
            return false;
        }
        if (url.toLowerCase().startsWith("https://sandbox.example/")) {
            return false;
        }
        String blackList = UpStorageInjection.INSTANCE.getStorage().getStringValue("security_config_ssl_black_urls", null);//黑名单
        NebulaLog.logger().error("onReceivedSslError blackList = {}", blackList);
        if (!TextUtils.isEmpty(blackList)) {
            String[] blackListArray = blackList.split(",");
            for (String blackUrl : blackListArray) {
                // The URL is lowercased before the prefix test, while the list entries are
                // compared exactly as stored.
                if (url.toLowerCase().startsWith(blackUrl)) {
                    NebulaLog.logger().error("onReceivedSslError url in blackList, isShowInsecurePage = false");
                    return false;
                }
            }
        }
        String whiteList = UpStorageInjection.INSTANCE.getStorage().getStringValue("security_config_ssl_urls", null);//白名单
        NebulaLog.logger().error("onReceivedSslError whiteList = {}", whiteList);
        if (!TextUtils.isEmpty(whiteList)) {
            String[] whiteListArray = whiteList.split(",");
            for (String whiteUrl : whiteListArray) {
                if (url.toLowerCase().startsWith(whiteUrl)) {
                    NebulaLog.logger().error("onReceivedSslError url in whiteList, isShowInsecurePage = false");
                    return false;
                }
            }
        }
        return true;
    }
}
