/*
 * Decides whether the web container should take over a URL instead of loading it. intercept first
 * checks plain-http URLs against NebulaHelper's policy. A refused URL is sent to an
 * insecure-notice page in the current web view; if there is no web view, a toast is shown on the
 * current activity instead. URLs whose scheme is not web-like are handed to an external app
 * through an ACTION_VIEW intent. A true result means the URL was handled here, and false lets
 * normal loading go on.
 */
package com.galdarix.uhome.nebula.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alipay.mobile.nebula.provider.H5InterceptProvider;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.R;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.utils.MToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5InterceptProviderImpl implements H5InterceptProvider {

    @Override
    public boolean intercept(String url) {
        NebulaLog.logger().info("H5InterceptProvider url = {}", url);
        try {
            if (NebulaHelper.isHttpScheme(url)) {
                boolean canLoadHttp = NebulaHelper.isLoadHttpPageEnabled(url);
                NebulaLog.logger().info("H5InterceptProvider canLoadHttp = {}", canLoadHttp);
                if (!canLoadHttp) {
                    NebulaLog.logger().error("H5InterceptProviderImpl shouldOverrideUrlLoading isHttpScheme redirect to insecure, url = {}", url);
                    // The insecure page is built from the web view's original URL, not from the
                    // refused http URL, so the notice refers to the page the user first opened.
                    APWebView apWebView = NebulaHelper.getAPWebView();
                    if (apWebView != null) {
                        String originalUrl = NebulaHelper.getOriginalUrl(apWebView);
                        NebulaHelper.traceInsecureUrl("h5_safe_http_page", NebulaHelper.getCurrentPageUrl(apWebView), url);
                        NebulaLog.logger().error("H5InterceptProviderImpl originalUrl = {}", originalUrl);
                        String insecurePageUrl = NebulaHelper.getInsecurePageUrl(originalUrl);
                        NebulaLog.logger().error("H5InterceptProviderImpl loadUrl insecurePageUrl={}", insecurePageUrl);
                        apWebView.loadUrl(insecurePageUrl);
                    } else {
                        NebulaLog.logger().error("H5InterceptProviderImpl showMToast");
                        NebulaHelper.traceInsecureUrl("h5_safe_http_page", "nebula_url_is_null", url);
                        Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
                        new MToast(activity, R.string.nebula_insecure_tips);
                    }
                    return true;
                }
            }
            // Only reached for https and other URLs, or for http URLs that the policy allows.
            boolean isThirdAppUrl = isThirdAppUrl(url);
            if (isThirdAppUrl) {
                NebulaLog.logger().error("H5InterceptProviderImpl isThirdAppUrl = true");
                Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
                dispatchUrlToThirdApp(activity, url);
                return true;
            }
        } catch (Exception e) {
            NebulaLog.logger().error("H5InterceptProviderImpl error", e);
        }
        return false;
    }

    private boolean isThirdAppUrl(String url) {
        String regex = "(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):)(.*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return !matcher.matches();
    }

    /**
     * The intent is started only when at least one activity resolves it; otherwise the URL is only
     * logged. Failures, including a null context, end in the catch block and are not passed to the
     * caller.
     */
    public void dispatchUrlToThirdApp(Context context, String url) {
        try {
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent("android.intent.action.VIEW", uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.
                    queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (activities != null && !activities.isEmpty()) {
                context.startActivity(intent);
            } else {
                NebulaLog.logger().error("H5InterceptProviderImpl patchUrlToThirdApp error, " + "target app not installed, url=" + url);
            }

        } catch (Exception e) {
            NebulaLog.logger().error("H5InterceptProviderImpl patchUrlToThirdApp error", e);
        }
    }
}
