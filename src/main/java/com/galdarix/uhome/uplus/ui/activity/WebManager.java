/*
 * Static helpers for web pages: append an app marker to a WebView's user agent, strip user and
 * session parameters from URLs before sharing, and turn an absolute URL into a path relative to a
 * host taken from another URL. getShareUrl builds on rmUrlUserInfo, and both URL lookups go
 * through UrlParser.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdarix.uhome.uplus.util.UrlParser;

public class WebManager {
    private static final String UA_UPLUS_PRAMA = " " + "App/Uplus";

    public static void userAgentAppendUplusPrama(WebView wv) {
        if (wv != null) {
            String ua = wv.getSettings().getUserAgentString();

            // Appends rather than replaces, so each call adds another " App/Uplus". A null WebView
            // is ignored.
            ua += UA_UPLUS_PRAMA;

            wv.getSettings().setUserAgentString(ua);
        }
    }

    public static String rmUrlUserInfo(String url) {
        String retUrl = "";
        if (TextUtils.isEmpty(url)) {
            retUrl = "";
        } else {
            // only whole parameters right after '?' or '&' are removed, together with their trailing '&'
            String patternUrl = "(?<=[?&])(userId|appId|appKey|accessToken|appVersion|clientId|sdToken|coSessionId|appName|token|appkey|appversion|uid|lng|lat|citycode|app_key|user_id|timestamp|username|loginSource|identity)=[^&]*&{0,1}";
            retUrl = url.replaceAll(patternUrl, "");
            // Only one trailing character is removed. This also drops a bare "?" left after every
            // parameter was stripped.
            if (retUrl.endsWith("?") || retUrl.endsWith("&")) {
                int len = retUrl.length();
                retUrl = retUrl.substring(0, Math.max(0, len - 1));
            }
        }
        return retUrl;
    }

    public static String getShareUrl(Context ctx, String url) {
        String shareUrl = UrlParser.getInstance(ctx).getUrl("share_url");
        String originUrl = rmUrlUserInfo(url);
        // Uri.encode percent-encodes the stripped URL, so its own "?" and "&" travel as part of
        // the single url value.
        return shareUrl + "?url=" + android.net.Uri.encode(originUrl);
    }

    public static String getHaierMallTagetUrl(Context ctx, String nativeurl, String url) {
        String host = UrlParser.getInstance(ctx).getHostOfUrl(nativeurl);
        String targetUrl = "";
        if (TextUtils.isEmpty(host)) {
            targetUrl = null;
        } else {
            host = "http://" + host;
            targetUrl = url.replace(host, "");
        }
        return targetUrl;
    }
}
