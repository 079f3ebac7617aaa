package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebHelper {

    /**
     * Each call appends UA_UPLUS_PRAMA to whatever agent string is current. Calling it twice on
     * one WebView therefore adds the suffix twice. A null view is ignored.
     */
    public static void userAgentAppendUplusPrama(WebView webView) {
        if (null != webView) {
            final String ua = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(ua + UA_UPLUS_PRAMA);
        }
    }

    /**
     * The leading space keeps the suffix apart from the existing agent string.
     */
    private static final String UA_UPLUS_PRAMA = " App/Uplus";

    /**
     * 针对URL过滤uplus参数
     *
     * @param url
     * @return
     */
    public static String rmUrlUserInfo(String url) {
        // Returns "" rather than null for null or empty input.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Matches one of the listed names directly after '?' or '&', '=' and its value up to the
        // next '&', then that '&' if present. Names are case-sensitive, so both appKey and appkey
        // are listed.
        // Example: "p?userId=5&x=1" becomes "p?x=1".
        String patternUrl = "(?<=[?&])("
                + "userId"
                + "|appId"
                + "|appKey"
                + "|accessToken"
                + "|appVersion"
                + "|clientId"
                + "|sdToken"
                + "|coSessionId"
                + "|appName"
                + "|token"
                + "|appkey"// app端传参
                + "|appversion"// app端传参
                + "|uid"// app端传参
                + "|lng"// app端传参
                + "|lat"// app端传参
                + "|citycode"// app端传参
                + "|app_key"// app端传参
                + "|user_id"// app端传参
                + "|timestamp"
                + "|username"
                + "|loginSource"
                + "|identity"
                + ")"
                + "=[^&]*" + "(&|$)";

        String retUrl = url.replaceAll(patternUrl, "");
        // When every parameter is removed, a dangling '?' or '&' remains. For example "p?userId=5"
        // gives "p?", which is trimmed to "p".
        if (retUrl.endsWith("?") || retUrl.endsWith("&")) {
            int len = retUrl.length();
            retUrl = retUrl.substring(0, Math.max(0, len - 1));
        }
        return retUrl;
    }

    /**
     * 得到分享的URL
     *
     * @param context
     * @param originUrl
     * @return
     */
    public static String getShareUrl(Context context, String originUrl) {
        String shareUrl = UrlParser.getInstance(context).getUrl(UrlUtil.KEY_SHARE_URL);
        return shareUrl + "?url=" + android.net.Uri.encode(rmUrlUserInfo(originUrl));
    }

    /**
     * 获取海尔商城相对web地址
     *
     * @return
     */
    public static String getHaierMallTagetUrl(Context context, String httpUrl, String originUrl) {
        String targetUrl = null;

        UrlParser.getInstance(context);
        String host = UrlParser.getHostOfUrl(httpUrl);
        if (!TextUtils.isEmpty(host)) {
            host = "http://" + host;
            targetUrl = originUrl.replace(host, "");
        }

        return targetUrl;
    }

}
