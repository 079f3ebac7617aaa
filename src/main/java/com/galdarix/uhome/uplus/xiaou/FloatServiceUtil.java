/*
 * Decides whether the floating assistant may appear on the current activity and builds the URL it
 * opens. The static provider tells the page kind: H5 pages are looked up by their intent URL
 * extra, Flutter pages by the provider's route, and anything else by class name, each against its
 * FloatServiceConfig table. A device H5 page, marked by isDeviceResource=1 in the VirtualDomain
 * origin URL, can show the float only after judgeIsDevicePageAndRequest has stored the server's
 * enable flag and version under is_xiaou_enabled_ plus deviceId. judgeXiaoUPlatLogic then reads
 * that entry and compares it with the version in the page URL.
 */
package com.galdarix.uhome.uplus.xiaou;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.xiaou.plat.XiaoUServerInjection;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableResponse;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUResponseData;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FloatServiceUtil {

    private static final String TAG = "FloatServiceUtil";

    private static final String VOICE_FLUTTER_SWITCH = "voice_assistant_local_switch";

    /**
     * Supplies page-kind checks and Flutter routes; while it is null, every activity is handled as
     * native and isNeedShowFloat returns false.
     */
    static XiaoUFloatProvider provider;

    private static final HashMap<String, Boolean> needCacheMap = new HashMap<>();

    /**
     * 看当前页面是否需要显示浮窗
     * @param mContext 页面对应Activity
     * @return true:为需要显示，false:为不需要显示
     */
    public static boolean isNeedShowFloat(Activity mContext) {

        // H5
        if (null != provider && provider.isH5Activity(mContext)) {
            // Only H5 pages can yield true; native and Flutter activities, and a missing provider,
            // give false regardless of the config tables.
            return isNeedShowFloatH5(mContext);
        }
        return false;
    }

    /**
     *  H5 页面根据界面判断是否显示浮窗
     */
    private static boolean isNeedShowFloatH5(Activity context) {
        if (context.getIntent() == null) {
            return false;
        }
        // Device pages are identified from the origin URL, not the loaded URL; without
        // isDeviceResource=1 the answer is false.
        String originUrl = VirtualDomain.getPageOriginUrl(context.getIntent()); // 获取页面原始地址
        if (!TextUtils.isEmpty(originUrl)) {
            Uri originUri = Uri.parse(originUrl);
            String isDevice = originUri.getQueryParameter("isDeviceResource");
            if ("1".equals(isDevice)) { // isDeviceResource 设备相关h5页面，需要小U通过后台判断是否出现
                String deviceId = originUri.getQueryParameter("deviceId");
                String packageName = originUri.getHost(); // 页面地址中包名后带有@版本号，需要做特殊处理
                // Reads only cached data, so it returns false until the request from
                // judgeIsDevicePageAndRequest has stored a result for this deviceId.
                boolean isPlatResult = judgeXiaoUPlatLogic(context, deviceId, packageName);
                Log.logger().debug("isNeedShowFloatH5 isDevice deviceId =" + deviceId + ", packageName=" + packageName + ", judgeResult = " + isPlatResult);
                return isPlatResult;
            }

        }
        return false;
    }

    /**
     * 获取浮窗跳转链接
     * @param context 当前Activity也可能是H5或者Flutter来获取跳转地址
     * @return 返回浮窗打开地址
     */
    public static String getServiceJumpUrl(Activity context) {
        // 从map查询统计
        String param = "";

        // 获取原始url
        if (null != provider && provider.isH5Activity(context)) {
            // 取h5页面url
            param = getParam(FloatServiceUtil.getH5Url(context), FloatServiceConfig.needH5Map);
        }
        // Flutter页面需要单独处理一下，防止取到的originUrl为空
        else if (null != provider && provider.isFlutterBoostActivity(context)) {
            param = getParam(FloatServiceUtil.getFlutterUrl(context), FloatServiceConfig.needFlutterMap);
        } else {
            // native页面
            param = getParam(context.getClass().getName(), FloatServiceConfig.needNativeMap);
        }
        // param is empty when the page URL is empty, when no key matches, or when the matched key
        // maps to null.
        FloatLogProxy.logDebug(TAG,"getServiceJumpUrl param=" + param);


        // 拼接跳转浮窗指定页面
        // 1、页面跳转地址
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FloatServiceConfig.SERVICE_SCHEME_URL_RELEASE).append("?isTranslucent=true").append("&pid=zjapp");
        // 添加deviceId
        String originUrl = VirtualDomain.getPageOriginUrl(context.getIntent());
        // Empty unless the origin URL has isDeviceResource=1 and a deviceId, so native and
        // non-device pages add nothing here.
        String deviceId = getDeviceIdFromOriginalUrl(originUrl);
        if (!TextUtils.isEmpty(deviceId)) {
            stringBuilder.append("&deviceId=").append(deviceId);
        }

        String corpus = "";
        // map中未配置，默认
        if (TextUtils.isEmpty(param)) {
            // Unconfigured pages return here, so they never receive the corpus even when one is
            // stored.
            String defaultResult = stringBuilder.toString();
            FloatLogProxy.logDebug(TAG,"getServiceJumpUrl param is empty result is " + defaultResult);
            return defaultResult;
        }
        // 2、携带原始参数
        stringBuilder.append(param);

        // 3、携带小y语料项
        corpus = getXiaoYCorpus();
        if (!TextUtils.isEmpty(corpus)) {
            stringBuilder.append("&corpus=" + corpus);
        }

        String result = stringBuilder.toString();
        FloatLogProxy.logInfo(TAG,"getServiceJumpUrl result is " + result);
        return result;
    }



    /**
     * 根据原始url匹配浮窗指定页面
     */
    private static String getParam(String originUrl, HashMap<String, FloatParam> sMap) {
        // Scans keys in HashMap order and stops at the first key that originUrl contains; e.g. a
        // URL ending in familymanage/index.html?a=1 matches familymanage/index.html. A null or
        // empty originUrl returns an empty string at once.
        String result = "";
        if (TextUtils.isEmpty(originUrl)) {
            return result;
        }

        Set<String> set = sMap.keySet();
        for (String key : set) {
            if (originUrl.contains(key)) {
                FloatParam param = sMap.get(key);
                if (null != param) {
                    result = param.toTransform();
                }
                // The loop breaks even when the value is null, so a null entry ends the search
                // instead of falling through to another key.
                break;
            }
        }

        return result;
    }


    /**
     * 获取小y语料项
     */
    private static String getXiaoYCorpus() {
        // Reads the in-memory value under KEY_FLOAT and expects JSON with a string xiaoYCorpus
        // field; an empty or absent value gives null.
        String value = UpStorageInjection.INSTANCE.getStorage().getMemoryString(FloatServiceConfig.KEY_FLOAT, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        String corpus = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            // getString throws when the field is missing, so JSON without xiaoYCorpus is logged
            // and yields null.
            corpus = jsonObject.getString("xiaoYCorpus");
        } catch (Exception e) {
            FloatLogProxy.logInfo(TAG,"getServiceJumpUrl e: " + e.getMessage());
        }
        return corpus;
    }


    /**
     *  获取h5地址
     */
    private static String getH5Url(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();

        if (bundle == null) {
            // 不包含url
            FloatLogProxy.logDebug(TAG,"getH5ActivityUrl bundle is null or not contains url return");
            return "";
        }

        // The url extra wins when both are present; with neither, or with no extras, the result is
        // empty, which getParam treats as no match.
        if (bundle.containsKey("url")) {
            return bundle.getString("url");
        } else if (bundle.containsKey("h5LoadUrl")) {
            return bundle.getString("h5LoadUrl");
        }

        return "";
    }


    public static String getFlutterUrl(Activity activity) {
        return null != provider ? provider.getFlutterUrl(activity) : "";
    }

    /**
     * Starts the enable request for a device H5 page. It must run before isNeedShowFloat can
     * return true for that page, because that method reads only what this one stores. Non-H5
     * pages, a missing intent and pages without isDeviceResource=1 do nothing.
     */
    public static void judgeIsDevicePageAndRequest(Activity context) {
        if (null != provider && provider.isH5Activity(context)) {
            // 判断如果是设备页面，需要启动小U平台逻辑
            if (context.getIntent() == null) {
                return;
            }
            String originUrl = VirtualDomain.getPageOriginUrl(context.getIntent()); // 获取页面原始地址
            if (TextUtils.isEmpty(originUrl)) {
                return;
            }
            Uri originUri = Uri.parse(originUrl);
            String isDevice = originUri.getQueryParameter("isDeviceResource");
            if ("1".equals(isDevice)) { // isDeviceResource 设备相关h5页面，需要小U通过后台判断是否出现
                String deviceId = originUri.getQueryParameter("deviceId");
                String packageName = originUri.getHost();

                Log.logger().debug("request param deviceId = "+deviceId+", packageName = " + packageName);
                HashMap<String, String>  params = new HashMap<>();
                params.put("deviceId", deviceId);
                params.put("packageName", packageName);
                // Both subscription and delivery use the io scheduler, so the result callbacks run
                // on a background thread rather than the main thread.
                XiaoUServerInjection.provideXiaoUEnable().executeUseCase(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<XiaoUEnableResponse>() {
                    @Override
                    public void accept(XiaoUEnableResponse xiaoUEnableResponse) throws Exception {
                        // A response counts only with retCode 00000 and non-null data; anything
                        // else leaves the previously stored value unchanged.
                        if (xiaoUEnableResponse == null || !"00000".equals(xiaoUEnableResponse.getRetCode()) || xiaoUEnableResponse.getData() == null) {
                            Log.logger().debug("judgeIsDevicePageAndRequest response failed!" + xiaoUEnableResponse);
                            return;
                        }
                        Log.logger().debug("judgeIsDevicePageAndRequest response = "+xiaoUEnableResponse);
                        XiaoUResponseData data = xiaoUEnableResponse.getData();
                        // The key uses the deviceId from the response, so it must equal the page's
                        // deviceId for judgeXiaoUPlatLogic to find it.
                        String key = "is_xiaou_enabled_" + data.getDeviceId();
                        Map<Object, Object> map = new HashMap<>();
                        map.put("enable", data.isEnable());
                        map.put("packageVersion", data.getPackageVersion());
                        // The stored value is a JSON object with enable and packageVersion fields,
                        // e.g. {"enable":true,"packageVersion":"1.2.0"}, which judgeXiaoUPlatLogic
                        // parses.
                        String json = new Gson().toJson(map);
                        Log.logger().debug("judgeIsDevicePageAndRequest putStorage key = "+key+", value="+json);
                        UpStorageInjection.INSTANCE.getStorage().putStringValue(key, json);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Nothing is stored on error, so any earlier value for this device stays
                        // in effect.
                        Log.logger().debug("judgeIsDevicePageAndRequest request error: " + throwable);
                    }
                });
            }
        }
    }

    private static boolean judgeXiaoUPlatLogic(Activity context, String deviceId, String packageName) {
        String key = "is_xiaou_enabled_" + deviceId;
        // key：设备Id 存储，value：是否enable + 版本号
        String result = UpStorageInjection.INSTANCE.getStorage().getStringValue(key, "");
        if (TextUtils.isEmpty(result)) {
            // 无数据，默认无数据不显示
            return false;
        }
        try {
            // 解析数据
            JSONObject jsonResult = new JSONObject(result);
            boolean enable = jsonResult.optBoolean("enable", false);
            String packageVersion = jsonResult.optString("packageVersion");
            if (enable) {
                // 需要判断版本号，获取页面上的版本信息与后端返回的版本做对比
                String url = "";
                // The page URL is percent-decoded before the version search, so the package name
                // and the @ sign are matched as plain text.
                url = URLDecoder.decode(VirtualDomain.getPageUrl(context.getIntent()), "UTF-8");
                // 获取版本号
                String localVersion = getLocalVersionFromPageUrl(url, packageName);
                Log.logger().debug("judgeXiaoUPlatLogic compare localVersion = " + localVersion + ", packageVersion= " + packageVersion);
                // 对比localVersion 与packageVersion 大小 如果 localVersion>= packageVersion 则可以 enable，反之不可以
                if (isValidVersion(localVersion) && isValidVersion(packageVersion)) {
                    if (compareVersion(localVersion, packageVersion) >= 0) {
                        Log.logger().debug("judgeXiaoUPlatLogic result = true!");
                        return true;
                    }
                } else {
                    Log.logger().debug("judgeXiaoUPlatLogic versionCode is InValid");
                    return false;
                }
            } else {
                // 不需要显示，不允许跳转
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取版本号
     * @param pageUrl 页面地址
     * @param packageName 包名
     * @return 包名后紧随'@'的版本号，未找到返回空串
     */
    private static String getLocalVersionFromPageUrl(String pageUrl, String packageName) {
        String result = "";
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(packageName)) {
            return result;
        }
        try {
            // 正则表达式，用来匹配以指定包名后面紧随'@' 后的版本号
            String pattern = packageName + "@(\\d+(?:\\.\\d+)*)";
            // packageName is inserted as raw regex text, so any dot in it matches any character; a
            // pattern that fails to compile is caught and gives an empty result.
            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(pageUrl);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断当前页面是否 透明/沉浸式状态 显示
     */
    public static boolean isImmersionBarOpen(Activity activity) {
        if (activity == null) {
            return false;
        }
        // actual：当前view的systemUI  请看APi Doc
        int actual = activity.getWindow().getDecorView().getSystemUiVisibility();
        // expected：预期中的FullScreen布局
        int expected = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // True when the decor view's system UI flags include SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
        // whatever other bits are set.
        boolean isOpen = (actual & expected) == expected;
        Log.logger().debug("isImmersionBarOpen = " + isOpen);
        return isOpen;
    }

    /**
     * 比较两个版本号
     * @return 如果 version1 > version2，返回 1
     *         如果 version1 < version2，返回 -1
     *         如果 version1 == version2，返回 0
     *         解析失败返回 -1
     */
    private static int compareVersion(String version1, String version2) {
        // 分割版本号字符串为数字组成的数组
        int result = -1;
        try {
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");

            // Missing parts count as 0, so 1.2 and 1.2.0 compare equal; the first differing part
            // decides, e.g. 1.10 against 1.9 gives 1.
            int len = Math.max(v1.length, v2.length);
            for (int i = 0; i < len; i++) {
                Integer num1 = Integer.valueOf(i < v1.length ? Integer.parseInt(v1[i]) : 0);
                Integer num2 = Integer.valueOf(i < v2.length ? Integer.parseInt(v2[i]) : 0);
                if (num1.compareTo(num2) != 0) {
                    return num1.compareTo(num2);
                }
            }
            result = 0;
        } catch (Exception e) {
            // A part too large for int throws NumberFormatException, which lands here and returns
            // -1; the caller reads that as the lower version.
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断版本号是否合法
     */
    private static boolean isValidVersion(String version) {
        // 正则表达式来匹配版本号格式
        String pattern = "^\\d+(\\.\\d+)*$";
        // Accepts digits separated by single dots, such as 2 or 1.0.3; an empty string, 1..2 and
        // v1 fail, and null throws.
        return version.matches(pattern);
    }


    /**
     * Returns the deviceId query value of a device-resource origin URL, an empty string for empty
     * or non-device URLs, and null when the device flag is set without a deviceId.
     */
    public static String getDeviceIdFromOriginalUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        Uri originUri = Uri.parse(originUrl);
        String isDevice = originUri.getQueryParameter("isDeviceResource");
        if ("1".equals(isDevice)) { // isDeviceResource 设备相关h5页面，需要小U通过后台判断是否出现
            String deviceId = originUri.getQueryParameter("deviceId");
            return deviceId;
        }
        return "";
    }

}
