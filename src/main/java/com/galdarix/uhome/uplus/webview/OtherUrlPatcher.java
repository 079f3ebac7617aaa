/*
 * Rewrites the citycode query parameter of a URL to the current city code from
 * ServiceWeatherController, acting as a URL patcher for WebViewLauncher. It reports every URL as a
 * target, and patch returns the URL unchanged when no usable code is available.
 */
package com.galdarix.uhome.uplus.webview;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.ServiceWeatherController;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUrlPatcher implements WebViewLauncher.UrlParamPatcher {

    private Context context;

    public OtherUrlPatcher(Context context) {
        this.context = context;
    }

    @Override
    public boolean isPatchTarget(String targetUrl) {
        // Returns true for any URL, so no URL is excluded from patching.
        return true;
    }

    @Override
    public String patch(String originUrl) {
        String url = originUrl;

        String airCityCode = ServiceWeatherController.getCurrCityCode();
        // Only replace the citycode parameter when a usable city code is known
        if (!TextUtils.isEmpty(airCityCode) && airCityCode.trim().length() > 2) {
            url = parseUrlCityCode(originUrl, airCityCode);
        }
        return url;
    }

    /**
     * 设置检测城市对应的城市码
     */
    private String parseUrlCityCode(String theUrl, String cityCode) {
        // Group 1 keeps the separator and the citycode= prefix, and group 2 is the old value up to
        // the next &. For example, ?a=1&citycode=101&b=2 with code 201 becomes
        // ?a=1&citycode=201&b=2.
        String pattern = "([&|\\?]citycode=)([^&]*)";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(theUrl);
        String result = theUrl;
        while (m.find()) {
            result = m.replaceAll(m.group(1) + cityCode);
        }
        return result;
    }
}
