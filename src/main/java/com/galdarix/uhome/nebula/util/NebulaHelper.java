package com.galdarix.uhome.nebula.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APWebHistoryItem;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.plugins.NebulaPluginAuthorize;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NebulaHelper {

    /**
     * Compared with the host of a parsed URL after lowercasing it, so a host in any case matches
     * this lowercase value.
     */
    private static final String NATIVE_HOST = "native.vendor.example";
    /**
     * Shared cache of plugin authorization rules, filled lazily by isAuthorizeForConfig from
     * storage. It is reloaded only while it is null or empty, so once it holds entries later
     * changes to the stored config are not read. Being public, it can be replaced or cleared from
     * outside, which forces a reload on the next check.
     */
    public static List<NebulaPluginAuthorize> configAuthorizeList = null;

    /**
     * 获取当前页面的 UA
     * @return
     */
    public static String getUserAgent() {
        String userAgent;
        try {
            // The service, the top page and its web view may each be missing; any resulting
            // exception, including a null dereference, lands in the catch and the container's
            // appended UA string is returned instead.
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            APWebView webView = h5Page.getWebView();
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Throwable e) {
            // 兜底用默认好点
            userAgent = NebulaCommonManager.getInstance().getAppendUa();
        }
        return userAgent;
    }

    /**
     * 获取当前页面的 Title
     * @return
     */
    public static String getTitle() {
        // Starts as "" so a failed lookup yields an empty string; a successful lookup passes
        // through whatever getTitle returns.
        String title = "";
        try {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            APWebView webView = h5Page.getWebView();
            title = webView.getTitle();
        } catch (Throwable e) {

        }
        return title;
    }
    /**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * NebulaHelper.isBlank(null)      = true
     * NebulaHelper.isBlank("")        = true
     * NebulaHelper.isBlank(" ")       = true
     * NebulaHelper.isBlank("bob")     = false
     * NebulaHelper.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        // The length is stored while testing it, so the loop below reuses it instead of calling
        // length() on every pass.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the org.json object by serializing it to text and parsing that text with fastjson, so
     * the result is a new fastjson object built from a snapshot of the source.
     */
    public static JSONObject convertJsonObject(org.json.JSONObject object) {
        if (object != null) {
            return JSONObject.parseObject(object.toString());
        } else {
            return JSONObject.parseObject("");
        }
    }

    public static org.json.JSONObject convertOrgJsonObject(JSONObject object) {
        if (object != null) {
            // fastjson's JSONObject implements Map, so this goes through org.json's Map
            // constructor rather than parsing text.
            return new org.json.JSONObject(object);
        } else {
            return new org.json.JSONObject();
        }
    }

    /**
     * Builds {retCode, retInfo, retData}, leaving out retData when it is null. For example,
     * ("000001", "No authentication", null) yields an object with only the two string keys.
     * fastjson's put does not declare JSONException, so the catch only logs.
     */
    public static JSONObject createJsonResult(String retCode, String retInfo, Object retData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            if (retData != null) {
                jsonObject.put("retData", retData);
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Unlike createJsonResult, retData is always present: it is the converted object, or "" when
     * no data is given, so the receiver can always read the key.
     */
    public static JSONObject createJsonResultWithDefaultData(String retCode, String retInfo, org.json.JSONObject retData) {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            if (retData != null) {
                jsonObject.put("retData", convertJsonObject(retData));
            } else {
                jsonObject.put("retData", "");
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * A null array gives null, not an empty list. Elements that are not strings are skipped, so
     * the list can be shorter than the array; for example ["a", 1, "b"] gives ["a", "b"].
     */
    public static List<String> convertToList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof String) {
                list.add((String) value);
            }
        }
        return list;
    }

    /**
     * 将jsonArray转化为String[]类型
     */
    public static String[] convertToStringArray(JSONArray jsonArray) {
        // Both a null and an empty array give null rather than an empty String[].
        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        // Indexes are kept, so a slot whose element is not a string stays null; for example ["a",
        // 1] gives {"a", null}.
        String[] array = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof String) {
                array[i] = (String) value;
            }
        }
        return array;
    }

    /**
     * A missing key or a null value keeps the fallback. A null json, or a value fastjson cannot
     * convert to Integer, throws inside the try and also yields the fallback.
     */
    public static int optInteger(JSONObject json, String key, int fallback) {
        int ret = fallback;
        try {
            Integer value = json.getInteger(key);
            if (value != null) {
                ret = value;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Unlike the opt methods with a fallback, the three numeric getters below have no try:
     * fastjson's primitive getters return 0 for a missing key, and a null json throws to the
     * caller.
     */
    public static long optLong(JSONObject json, String key) {
        return json.getLongValue(key);
    }

    public static float optFloat(JSONObject json, String key) {
        return json.getFloatValue(key);
    }

    public static double optDouble(JSONObject json, String key) {
        return json.getDoubleValue(key);
    }

    /**
     * Missing keys, null values and any exception give "". fastjson's getString turns a non-string
     * value into its text form instead of failing.
     */
    public static String optString(JSONObject json, String key) {
        String ret = "";
        try {
            String value = json.getString(key);
            if (value != null) {
                ret = value;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static String optString(JSONObject json, String key, String fallback) {
        String ret = fallback;
        try {
            String value = json.getString(key);
            if (value != null) {
                ret = value;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        boolean ret = fallback;
        try {
            Boolean value = json.getBoolean(key);
            if (value != null) {
                ret = value;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Only a thrown exception, such as for a null json or a value that cannot be read as an array,
     * is replaced by a new empty array. A missing key is not caught here, so the result is
     * whatever getJSONArray returns for it.
     */
    public static JSONArray optJsonArray(JSONObject json, String key) {
        JSONArray jsonArray;
        try {
            jsonArray = json.getJSONArray(key);
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        JSONObject jsonObject;
        try {
            // Same rule as optJsonArray: only exceptions turn into a new empty object.
            jsonObject = json.getJSONObject(key);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Never returns null: a parse exception, or a parse that yields null, is replaced by a new
     * empty JSONObject.
     */
    public static JSONObject handleJsonObject(String paramsString) {
        JSONObject paramsJson;
        try {
            paramsJson = JSONObject.parseObject(paramsString);
        } catch (Exception e) {
            paramsJson = null;
        }
        return paramsJson != null ? paramsJson : new JSONObject();
    }

    /**
     * 如果url 包含虚拟地址前缀需要移除
     * @param url
     * @return
     */
    public static String convertPageUrl(String url) {
        if (url != null && url.contains("https://virtual.vendor.example/")) {
            return url.replace("https://virtual.vendor.example/", "");
        } else {
            return url;
        }
    }

    /**
     * 判断是否为账号中心授权界面
     * @param url
     * @return
     */
    private static boolean isUserCenter(String url) {
        // url must be non-null. The "http" prefix test also admits "https" addresses.
        if (url.startsWith("http") && url.contains("account.vendor.example/oauth/authorize")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断 url 是否为应用内页面
     * @param url
     * @return
     */
    private static boolean isNativePage(String url) {
        // A URL that java.net.URL cannot parse throws here, which is caught and ends in false.
        try {
            URL u = new URL(url);
            if(TextUtils.equals(u.getHost().toLowerCase(), NATIVE_HOST)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否是文件夹
    public static boolean isDirectory(String dirPath) {
        // Null or empty paths return false without touching the file system.
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File file = new File(dirPath);
        return file.isDirectory();
    }

    //判断文件或者文件夹是否存在
    public static boolean exists(String filePath) {
        // Null or empty paths return false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns "" for an empty url, the value when found, and null when the parameter cannot be
     * found.
     */
    public static String getUrlParams(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        //兼容更多参数和含中文的的参数获取
        try {
            // Uri decodes the value, which covers percent-encoded Chinese text. getQueryParameter
            // throws for non-hierarchical URIs, so failures are logged and the manual scan below
            // runs instead.
            Uri uri = Uri.parse(url);
            String result = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception ex) {
            NebulaLog.logger().warn("error " + ex);
        }
        String result = null;
        // Manual fallback, reached when Uri finds nothing or fails. indexOf must be above 0, so a
        // url that starts with '?' is not scanned.
        if (url.indexOf("?") > 0) {
            final String temp = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(temp)) {
                final String[] keyValues = temp.split("[?&#/]");
                for (String value : keyValues) {
                    String[] keyValue = value.split("=");
                    // Only pairs with exactly one '=' count, so "k=" or "k=a=b" are skipped.
                    // Values found here are not URL-decoded.
                    if (keyValue != null && keyValue.length == 2 && keyValue[0].equals(param)) {
                        result = keyValue[1];
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static String getUrlPath(String url) {
        Uri u = Uri.parse(url);
        StringBuilder b = new StringBuilder();
        if (!TextUtils.isEmpty(u.getScheme())) {
            b.append(u.getScheme());
            b.append("://");
        }
        if (!TextUtils.isEmpty(u.getHost())) {
            b.append(u.getHost());
        }
        if (!TextUtils.isEmpty(u.getPath())) {
            b.append(u.getPath());
        }
        String result = b.toString().toLowerCase();
        NebulaLog.logger().error("getUrlPath origin={}, return url={}", url, result);
        return result;
    }
    /**
     * 提取 url 的 scheme、host、path 和 fragment 部分，去掉参数部分
     * @param getPageType
     * @return
     */
    public static String getMainPart(String getPageType) {
        if(getPageType == null) {
            return "";
        }
        Uri u = Uri.parse(getPageType);
        StringBuilder b = new StringBuilder();
        if (!TextUtils.isEmpty(u.getScheme())) {
            b.append(u.getScheme());
            b.append("://");
        }
        if (!TextUtils.isEmpty(u.getHost())) {
            b.append(u.getHost());
        }
        if (!TextUtils.isEmpty(u.getPath())) {
            b.append(u.getPath());
        }

        if (!TextUtils.isEmpty(u.getFragment())) {
            b.append("#");
            b.append(u.getFragment());
        }

        return b.toString();
    }

    public static String getMainPartWithOutFragment(String getPageType) {
        /*
        参照 @getMainPart 方法。
        去掉参数部分和 fragment 部分
         */
        if(getPageType == null) {
            return "";
        }
        if(getPageType.contains("?")) {
            getPageType = getPageType.split("\\?")[0];
        }
        if(getPageType.contains("#")) {
            getPageType = getPageType.split("#")[0];
        }
        return getPageType;
    }

    public static String parseUrl(String url) {
        /**
         * 虚拟地址需要解析成 mpaas:// 协议
         */
        url = getMainPartWithOutFragment(url);
        if(url.startsWith("https://virtual.vendor.example")) {
            try {
                // Decoding first lets an encoded "%40" count as '@'. If decoding throws, url keeps
                // its stripped, undecoded form because the assignment never happens.
                url = URLDecoder.decode(url,"utf-8");
                Pattern pattern = Pattern.compile("/([^/]*)@");
                Matcher inner = pattern.matcher(url);
                if(inner.find()) {
                    url = "mpaas://" + inner.group(1);
                }
            }catch (Exception e) {
                NebulaLog.logger().error("parseUrl ERROR", e);
            }
        }
        return url;
    }
    /*
    检查路径是否是 http 协议
     */
    public static boolean isHttpScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            if (url.startsWith("http://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前网页地址
     * 优先通过 APWebView copyBackForwardList 来获取，但可能为空
     * 则使用 H5Service 顶部 h5Page 来获取
     * @param apWebView
     */
    public static String getCurrentPageUrl(APWebView apWebView) {
        // Prefers the current item of the web view's history. If that is missing, empty or throws,
        // it falls back to the URL of H5Service's top page. It returns "" when neither gives a
        // value.
        String currentPageUrl = "";
        if (apWebView != null) {
            try {
                //获取当前H5page网页地址， 可能存在失败
                APWebHistoryItem item = apWebView.copyBackForwardList().getCurrentItem();
                if (item != null) {
                    currentPageUrl = item.getUrl();
                    NebulaLog.logger().info("Nebula getCurrentPageUrl item currentPageUrl={}", currentPageUrl);
                }
            }catch (Exception e) {
                NebulaLog.logger().error("Nebula getCurrentPageUrl error", e);
            }
        }
        //备用方案， 从 H5Service 顶部 H5Page 获取网页地址
        if(TextUtils.isEmpty(currentPageUrl)) {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if(isValidH5Page(h5Service)) {
                H5Page h5Page = h5Service.getTopH5Page();
                currentPageUrl = h5Page.getUrl();
                NebulaLog.logger().info("Nebula getCurrentPageUrl page currentPageUrl={}", currentPageUrl);
            }
        }
        return currentPageUrl;
    }

    public static String getOriginalUrl(APWebView apWebView) {
        String originalUrl = null;
        if (apWebView != null) {
            try {
                //获取历史记录中第一个网页地址， 可能存在失败
                APWebHistoryItem item = apWebView.copyBackForwardList().getItemAtIndex(0);
                if (item != null) {
                    originalUrl = item.getUrl();
                }
                NebulaLog.logger().info("getOriginalUrl webView originalUrl={}", originalUrl);
            }catch (Exception e) {
                NebulaLog.logger().error("getOriginalUrl error", e);
            }
        }
        //备用方案， 从 H5Service 顶部 H5Page 获取网页地址
        if(TextUtils.isEmpty(originalUrl)) {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if(isValidH5Page(h5Service)) {
                H5Page h5Page = h5Service.getTopH5Page();
                originalUrl = h5Page.getUrl();
                NebulaLog.logger().info("getOriginalUrl page originalUrl={}", originalUrl);
            }
        }
        NebulaLog.logger().info("getOriginalUrl final originalUrl={}", originalUrl);
        // Unlike getCurrentPageUrl, this returns null rather than "" when neither source gives a
        // URL.
        return originalUrl;
    }

    /**
     * 获取非安全页面加载地址，按原地址保留 show_title_bar 或 underneathStatusBar 参数
     * @param h5ParamShowTitleBar
     * @return
     */
    public static String getInsecurePageUrl(String h5ParamShowTitleBar) {
        String insecurePageUrl = "file:///android_asset/insecure/index.html";
        // 地址为空时使用缺省地址
        NebulaLog.logger().info("getInsecurePageUrl final originalUrl={}", h5ParamShowTitleBar);
        if(TextUtils.isEmpty(h5ParamShowTitleBar)) {
            return  insecurePageUrl;
        }
        if("true".equalsIgnoreCase(NebulaHelper.getUrlParams(h5ParamShowTitleBar,"show_title_bar"))) {
            insecurePageUrl += "?show_title_bar=true";
        }else {
            String underneathStatusBar = NebulaHelper.getUrlParams(h5ParamShowTitleBar, "underneathStatusBar");
            // getUrlParams can return null, hence the null test before equals.
            if(underneathStatusBar != null && underneathStatusBar.equals("1")) {
                insecurePageUrl += "?underneathStatusBar=1";
            }
        }
        return insecurePageUrl;
    }

    /**
     * 检测当前是否是非安全页面
     * @param h5Page
     * @return
     */
    public static boolean isInsecurePage(H5Page h5Page) {
        // Same history-then-page order as getCurrentPageUrl, but for the given page and without a
        // try, so exceptions from the history lookup reach the caller. A null page leaves "" and
        // gives false.
        String currentPageUrl = "";
        if(h5Page != null) {
            APWebView apWebView = h5Page.getWebView();
            if(apWebView != null) {
                //获取当前H5page网页地址， 可能存在失败
                APWebHistoryItem item = apWebView.copyBackForwardList().getCurrentItem();
                if (item != null) {
                    currentPageUrl = item.getUrl();
                    NebulaLog.logger().info("Nebula isInsecurePage item currentPageUrl={}", currentPageUrl);
                }
            }
            //获取当前H5page网页地址， 可能存在失败
            if(TextUtils.isEmpty(currentPageUrl)) {
                currentPageUrl = h5Page.getUrl();
                NebulaLog.logger().info("Nebula isInsecurePage page currentPageUrl={}", currentPageUrl);
            }
        }
        NebulaLog.logger().error("Nebula isInsecurePage final currentPageUrl={}", currentPageUrl);
        // A prefix test on the insecure asset folder, so the query-suffixed addresses built by
        // getInsecurePageUrl also count.
        if(currentPageUrl != null && currentPageUrl.startsWith("file:///android_asset/insecure/")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取 APWebView 对象
     * @return
     */
    public static APWebView getAPWebView() {
        // Null unless H5Service has a top page that holds a web view.
        APWebView apWebView = null;
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        if(isValidH5Page(h5Service)) {
            H5Page h5Page = h5Service.getTopH5Page();
            apWebView = h5Page.getWebView();
        }
        return apWebView;
    }

    /**
     * Each of the three links (service, top page, its web view) must be present; the top page is
     * fetched twice, once per check.
     */
    public static boolean isValidH5Page(H5Service h5Service) {
        return h5Service!= null
                && h5Service.getTopH5Page() != null
                && h5Service.getTopH5Page().getWebView() != null;
    }

    public static boolean isLoadHttpPageEnabled(String url) {
        //是否全局允许加载 http 地址
        boolean isLoadHttp = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("container_load_http_page_enable",false);
        NebulaLog.logger().error("isLoadHttpPageEnabled static state isLoadHttp = {}", isLoadHttp);
        if(isLoadHttp) {
            return true;
        }
        //判断允许加载http页面的 白名单列表
        String whiteList = UpStorageInjection.INSTANCE.getStorage().getStringValue("security_config_http_urls", null);
        NebulaLog.logger().error("isLoadHttpPageEnabled whiteList = {}", whiteList);

        // The whitelist is a comma-separated prefix list. The url is lowercased but entries are
        // used as stored, so an entry matches only if it is lowercase and has no spaces around the
        // commas.
        if (!TextUtils.isEmpty(whiteList)) {
            String[] whiteUrlList = whiteList.split(",");
            for (String whiteUrl : whiteUrlList) {
                if(url.toLowerCase().startsWith(whiteUrl)) {
                    NebulaLog.logger().error("isLoadHttpPageEnabled url in whiteList, isLoadHttpPageEnabled = true");
                    return true;
                }
            }
        }
        NebulaLog.logger().info("isLoadHttpPageEnabled = false, url = {}", url);
        return false;
    }

    /**
     * 上报非安全页面加载埋点 MB37134
     * @param type
     * @param url
     * @param value
     */
    public static void traceInsecureUrl(String type, String url, String value) {
        //需要提取去掉参数形式的地址路径
        String staticUrl = NebulaHelper.getMainPart(url);
        Map<String, Object> data = new HashMap<>();
        data.put("static_url", staticUrl);
        data.put("data_type", type);
        data.put("value", value);
        data.put("browser", "nebula");
        NebulaLog.logger().info("nebula traceInsecureUrl data={}", data);
        // The map is sent under the fixed event id given here, with "browser" always set to
        // "nebula".
        UpEventTrace.trace("MB37134",data);
    }

    public static boolean isInAuthorizeUrlList(String url) {
        String urlList = UpStorageInjection
                .INSTANCE.getStorage()
                .getStringValue("security_config_permission_location", null);
        NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList1 urlList = {}", urlList);
        if(!TextUtils.isEmpty(urlList)) {
            //需要解析成 mpaas://  协议
            url = NebulaHelper.parseUrl(url);

            String[] urlItemList = urlList.split(",");
            for(String baseUrl : urlItemList) {
                if(url.toLowerCase().startsWith(baseUrl.toLowerCase())) {
                    NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList1 url match, return true");
                    return true;
                }
            }
        }
        NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList1 foreach finished, return false");
        return false;
    }

    /**
     * 是否具备了地理位置权限
     * @param event
     * @return
     */
    public static boolean hasLocationPermission(H5Event event) {
        String permissions = event.getParam().getString("permissions");
        // A substring test, so any permissions string containing "location", such as
        // "camera,location", counts.
        if(!TextUtils.isEmpty(permissions) && permissions.contains("location")) {
            return true;
        }
        return false;
    }
    public static boolean isInAuthorizeForLocation(H5Event event) {
        boolean isHainer = NebulaHelper.optBoolean(event.getParam(), "isFromHainer", false);
        // Events that do not ask for location pass without a check. Those that do pass only if the
        // page URL starts with one of the stored location prefixes.
        if(hasLocationPermission(event)) {
            NebulaLog.logger().error("isNeedFindPlugin hasLocationPermission，param ={}", event.getParam());
            return NebulaHelper.isInAuthorizeUrlList(event.getH5page().getUrl());
        }else {
            NebulaLog.logger().error("isNeedFindPlugin hasLocationPermission no location，param ={}", event.getParam());
            //不包含地理位置授权的list不需要鉴权
            return true;
        }
    }

    /**
     * 根据配置id列表检查是否允许使用
     * @param event
     * @return
     */
    public static boolean isAuthorizeForConfig(H5Event event) {
        boolean isHainer = NebulaHelper.optBoolean(event.getParam(), "isFromHainer", false);
        NebulaLog.logger().error("isNeedFindPlugin isAuthorizeForConfig isFromHainer = {}，actionName = {}", isHainer, event.getAction());
        // The cache is loaded from storage only while it is null or empty. A config string that
        // JSON.parseArray cannot parse is not caught here and propagates to the caller.
        if(configAuthorizeList == null || configAuthorizeList.isEmpty()) {
            String configData = UpStorageInjection
                    .INSTANCE.getStorage()
                    .getStringValue("security_config_plugin_authorize", null);
            NebulaLog.logger().error("isNeedFindPlugin isAuthorizeForConfig configData = {}", configData);
            if(!TextUtils.isEmpty(configData)) {
                configAuthorizeList = JSON.parseArray(configData, NebulaPluginAuthorize.class);
            }
        }

        if (configAuthorizeList != null && configAuthorizeList.size() > 0) {
            for (NebulaPluginAuthorize authorize : configAuthorizeList) {
                // The first rule whose plugin list contains the action decides the result, and
                // later rules are never consulted for that action.
                if (authorize.getPluginList().contains(event.getAction())) {
                    NebulaLog.logger().error("isNeedFindPlugin in isAuthorizeForConfig, match the pluginList config");
                    // 判断 h5page 是否在 url 列表中
                    ArrayList<String> authorizeUrlList = authorize.getAuthorizeUrlList();
                    // A matching rule grants access only when the page URL starts with one of its
                    // prefixes; a rule with no URL list therefore denies.
                    return NebulaHelper.isInAuthorizeUrlList(event.getH5page().getUrl(), authorizeUrlList);
                }
            }
        }else {
            NebulaLog.logger().error("isNeedFindPlugin in isAuthorizeForConfig, configAuthorizeList is empty");
        }
        //不在配置列表就不需要鉴权
        NebulaLog.logger().error("isNeedFindPlugin isAuthorizeForConfig final return true,no match the config data");
        // Actions that no rule names, and a missing or empty config, are allowed.
        return true;
    }

    /**
     * A null or empty list gives false. parseUrl is applied to url again for every entry, and both
     * sides are lowercased before the prefix test.
     */
    public static boolean isInAuthorizeUrlList(String url, List<String> urlList) {
        NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList2 urlList = {}", urlList);
        if(urlList != null && urlList.size()> 0) {
            for (String baseUrl : urlList) {
                if (NebulaHelper.parseUrl(url).toLowerCase().startsWith(baseUrl.toLowerCase())) {
                    NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList2 url match, return true");
                    return true;
                }
            }
        }
        NebulaLog.logger().error("isNeedFindPlugin isInAuthorizeUrlList2 foreach finished, return false");
        return false;
    }

    public static void sendNoAuthenticationResult(H5BridgeContext bridgeContext) {
        if(bridgeContext != null) {
            // The reply carries only retCode and retInfo, because createJsonResult leaves out a
            // null retData. A null context sends nothing.
            JSONObject result = NebulaHelper.createJsonResult("000001",
                    "No authentication", null);
            bridgeContext.sendBridgeResult(result);
        }
    }
}
