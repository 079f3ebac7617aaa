/*
 * Static WebView helpers: one tags the user agent with an Uplus marker, and the others strip user
 * and credential query parameters from URLs before they are shared.
 */
package com.galdarix.uhome.uplus.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebHelper {

  private final static String UA_UPLUS_PRAMA = " App/Uplus";

 /**
     * 拼接 uplus 的ua参数
     *
     * @param webView
     */
    public static void userAgentAppendUplusPrama(WebView webView){
        // Appends rather than replaces, so each call adds the marker again; call once per WebView.
        if(null != webView){
            String ua = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(ua + UA_UPLUS_PRAMA);
        }
    }

  /**
     * 移除url关键用户信息字符串
    * @param urlStr
    * @return 移除后的url
    */
    public static String rmUrlUserInfo(String urlStr){
    	String retUrl = "";
    	if(TextUtils.isEmpty(urlStr)){
    		return retUrl;
    	}
        //网址序列
        final String patternUrl = "(?<=[?&])(userId|appId|appKey|accessToken|appVersion|clientId|sdToken|coSessionId|appName|token|appkey|appversion|uid|lng|lat|citycode|app_key|user_id|timestamp|username|loginSource|identity)=[^&]*&{0,1}";
        retUrl = urlStr.replaceAll(patternUrl, "");
        // Drops one dangling separator. Example: "p?x=1&token=a" becomes "p?x=1&" and then
        // "p?x=1", and "p?uid=5" becomes "p?" and then "p".
        if((retUrl.endsWith("?") || retUrl.endsWith("&")) && retUrl.length() > 0 ){
            int retUrlLength = retUrl.length() - 1;
			retUrl = retUrl.substring(0, Math.max(0, retUrlLength));
        }
        return retUrl;
    }


    /**
     * 获取要分享的url
     * @param context
     * @param originUrl 未做处理的url
     * @return string
     */
    public static String getShareUrl(Context context, String originUrl){
        String result = "";

        // The shared URL is the original with user-info parameters stripped; an empty or null
        // input yields "".
        result = rmUrlUserInfo(originUrl);

        return result;
    }


}
