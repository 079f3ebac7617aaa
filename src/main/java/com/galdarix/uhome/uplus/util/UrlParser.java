package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Page addresses by key (the keys of {@link UrlUtil}, e.g. "dev_alarm", "share_url").
 * The table is read once from the app's asset {@link #URL_ASSET} (key=address lines); a key it
 * does not hold has no address (null).
 */
public class UrlParser {
    private static final String TAG = "UrlParser";
    public static final String URL_ASSET = "url.properties";

    private static UrlParser instance;

    private final Properties urls = new Properties();

    private UrlParser(Context context) {
        try (InputStream in = context.getAssets().open(URL_ASSET)) {
            urls.load(in);
        } catch (Exception e) {
            Log.w(TAG, "no page address table", e);
        }
    }

    public static synchronized UrlParser getInstance(Context context) {
        if (instance == null) {
            instance = new UrlParser(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getUrl(String key) {
        return urls.getProperty(key);
    }

    /**
     * The address a web page opens: a page named by key (url types 5 and 6, e.g. "haier_mall",
     * "group_manage") has its address in the table; any other page brings its own url.
     */
    public String getAppUrl(Context context, WebParam webParam) {
        String key = webParam.getKey();
        if (!TextUtils.isEmpty(key) && urls.getProperty(key) != null) {
            return urls.getProperty(key);
        }
        return webParam.getUrl();
    }

    /**
     * A mall link as the mall's web pages open it: a link with no scheme is taken relative to the
     * host of the mall's address in the table ({@link UrlUtil#KEY_HAIER_MALL}); any other link is returned as it is.
     */
    public String getAppendHairWebsiteUrl(String link) {
        String site = urls.getProperty(UrlUtil.KEY_HAIER_MALL);
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(site) || Uri.parse(link).getScheme() != null) {
            return link;
        }
        Uri siteUri = Uri.parse(site);
        return siteUri.getScheme() + "://" + siteUri.getEncodedAuthority() + (link.startsWith("/") ? link : "/" + link);
    }

    /**
     * The form a page opened by POST sends to its entry address: the page's address, relative
     * to that entry's host (UIUtil.getVdnUrl hands it on as dataStr).
     */
    public String getPostData(Context context, String url) {
        try {
            return "targetUrl=" + java.net.URLEncoder.encode(url == null ? "" : url, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The host (and port, if any) of url, e.g. "m.example.com:8080"; null for an empty or hostless url. */
    public static String getHostOfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }
    /**
     * The url type of a web page opened from a link of the given source: source 6 opens on the
     * container's own entry (type 6, never asking for login); any other link asks for login
     * (type 1) or not (type 0).
     */
    public static int getUrlTypeBySource(int source, boolean isNeedLogin) {
        if (source == 6) {
            return 6;
        }
        return isNeedLogin ? 1 : 0;
    }

    /**
     * The url with its "citycode" parameter set to the city the weather card shows (the code kept
     * under HTConstants.WEATHER_CITY_CODE); the url as it is when no city is kept.
     */
    public static String parseUrlCityCode(Context context, String url) {
        String cityCode = PreferencesUtils.getString(context, HTConstants.WEATHER_CITY_CODE);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cityCode)) {
            return url;
        }
        return url.replaceAll("(?i)(citycode=)[^&#]*", "$1" + java.util.regex.Matcher.quoteReplacement(cityCode));
    }
}
