/*
 * Entry points for other components to open the download page. They build the page URL from a type
 * and a name, add an optional target URL as URL-safe Base64, and skip the page when the latest
 * cached resource is already active. The for-result variant reports an installed resource straight
 * to the listener, then starts a region-dependent background upgrade check. The query helpers let
 * the activity stamp the installed version onto the target URL. sDelayFinishDownload is a shared
 * switch the activity reads when closing after navigation.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 该类给其他组件提供使用的帮助方法类，主要用于打开资源下载安装页面<br>
 */

public class UpResourceDownloadHelper {
    /**
     * 用于添加或者替换资源版本的Query Parameter
     */
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";
    /**
     * Same keys as the activity's result bundle, so listeners read results from either source the
     * same way.
     */
    public static final String RET_ARG_CODE = "result-error-code";
    public static final String RET_ARG_INFO = "result-extra-info";
    public static final String RET_ARG_DATA = "result-extra-data";

    /**
     * Global switch read by the activity's delayFinish; when true, the activity waits 200 ms after
     * navigating before it finishes.
     */
    public static boolean sDelayFinishDownload = true;

    /**
     * 创建能够打开下载安装包的页面对应URL<br>
     *
     * @param info           - 资源信息
     * @param internationalTargetUrl - 资源下载完成后要跳转的URL
     * @return Download Page URL
     */
    public static String createPageUrl(UpResourceInfo info, String internationalTargetUrl) {
        return createPageUrl(info.getType(), info.getName(), internationalTargetUrl);
    }

    /**
     * Fills type and name into the template, then appends the target as URL-safe Base64 without
     * line breaks so it stays one query value; blank targets are left off.
     */
    public static String createPageUrl(String type, String name, String internationalTargetUrl) {
        String url = String.format(UpResourceDownloadActivity.TEMPLATE, type, name);
        return UpResourceHelper.isNotBlank(internationalTargetUrl) ? url + "&" + UpResourceDownloadActivity.PARAM_TARGET_URL + "=" +
                Base64.encodeToString(internationalTargetUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) : url;
    }

    /**
     * 打开下载安装包的页面<br>
     *
     * @param info           - 资源信息
     * @param internationalTargetUrl - 要跳转的原始页面地址
     */
    public static void gotoPage(UpResourceInfo info, String internationalTargetUrl) {
        gotoPage(info.getType(), info.getName(), internationalTargetUrl);
    }

    /**
     * 如果该资源已安装, 则直接跳转到internationalTargetUrl,
     * 否则, 打开下载安装包的页面
     *
     * @param type 资源类型
     * @param name 资源名
     * @param internationalTargetUrl 要跳转的原始页面地址
     */
    public static void gotoPage(String type, String name, String internationalTargetUrl) {
        // 获取已缓存的资源信息对象
        UpResourceInfo cachedInfo = UpResourceInjection.provideManager().getLatestInfo(UpResourceType.fromText(type), name);
        // 资源已安装,直接跳转到目标地址
        if (cachedInfo != null && cachedInfo.isActive()) {
            // An installed resource with a blank target URL only logs, and no page opens.
            if (UpResourceHelper.isNotBlank(internationalTargetUrl)) {
                VirtualDomain.getInstance().goToPage(internationalTargetUrl);
            } else {
                UpResourceLog.logger().warn("The Target URL is EMPTY, cannot go to page. Abort.");
            }
        }
        // 否则下载安装包到设备上安装，安装成功之后再跳转到目标页面;
        else{
            // Missing or inactive: open the download page, which opens the target after
            // installing.
            String url = createPageUrl(type, name, internationalTargetUrl);
            VirtualDomain.getInstance().goToPage(url);
        }
    }

    public static void gotoPageForResult(UpResourceInfo info, PageResultListener listener) {
        gotoPageForResult(info.getType(), info.getName(), listener);
    }

    public static void gotoPageForResult(String type, String name, PageResultListener listener) {
        UpResourceManager manager = UpResourceInjection.provideManager();

        // 灰度模式直接打开下载安装页面
        if (manager.getSettings().isGrayMode()) {
            String url = String.format(UpResourceDownloadActivity.TEMPLATE, type, name);
            // For shadow resources the target is built as the lowercased type, then ://, then the
            // name, so the page reopens it after install.
            if (UpResourceType.fromText(type) == UpResourceType.SHADOW) {// 对于影子资源，目标页面固定串shadow://$targetName
                String targetName = type.toLowerCase(Locale.ROOT) + "://" + name;
                url += "&" + UpResourceDownloadActivity.PARAM_TARGET_URL + "=" + Base64.encodeToString(targetName.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            }
            VirtualDomain.getInstance().goToPageForResult(url, listener);
            return;
        }

        // 非灰度模式, 检查资源是否安装
        UpResourceInfo cachedInfo = manager.getLatestInfo(UpResourceType.fromText(type), name);
        // Installed: the listener gets SUCCESS at once with the cached info as serializable data,
        // and no page opens.
        if (cachedInfo != null && cachedInfo.isActive()) {
            // 无需安装
            if (listener != null) {
                Bundle data = new Bundle();
                data.putString(RET_ARG_CODE, UpResourceResult.ErrorCode.SUCCESS.name());
                data.putString(RET_ARG_INFO, "资源已安装：" + UpResourceHelper.formatTypeName(cachedInfo));
                data.putSerializable(RET_ARG_DATA, cachedInfo);
                listener.onPageResult(data);
            }

            // Runs whether or not a listener was given, looking for a newer version in the
            // background.
            checkForUpgrade(cachedInfo);
        } else {
            // No target URL is attached, so the activity returns a result bundle rather than
            // opening another page.
            String url = createPageUrl(type, name, null);
            VirtualDomain.getInstance().goToPageForResult(url, listener);
        }
    }

    static void checkForUpgrade(UpResourceInfo info) {
        UpResourceLog.logger().info("checkForUpgrade: {}", info);
        if (info == null) {
            return;
        }
        UpResourceEnv upResourceEnv = UpResourceInjection.getInstance().getUpResourceEnv();
        // Both SE Asia environments take the list refresh; every other value takes the China path.
        switch (upResourceEnv) {
            case SE_ASIA:
            case SE_ASIA_GRAY:
                checkForUpgradeSeAsia(info);
                break;
            case CHINA:
            case CHINA_GRAY:
            default:
                checkForUpgradeChina(info);
                break;
        }
    }

    static void checkForUpgradeChina(UpResourceInfo info) {
        UpResourceLog.logger().info("checkForUpgradeChina: {}", info);
        if (info == null) {
            return;
        }
        // Picks the first entry matching the cached type and name; null when none match or the
        // list is null.
        UpResourceSelector selector = infos -> {
            if (infos != null) {
                for (UpResourceInfo i : infos) {
                    if (UpResourceHelper.equals(i.getType(), info.getType()) && UpResourceHelper.equals(i.getName(), info.getName())) {
                        return i;
                    }
                }
            }
            return null;
        };
        UpResourceType type = UpResourceType.fromText(info.getType());
        UpResourceInjection.provideManager().getCommonResource(type, info.getName(), selector, new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                UpResourceLog.logger().info("checkForUpgradeChina.onPrompt: {}", action);
                // do auto resume
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                UpResourceLog.logger().info("checkForUpgradeChina.onResult: {}", result);
            }
        }, (i, pCur, pAll) -> UpResourceLog.logger().info("checkForUpgradeChina.onProgressChanged: {}@{} for {}", pCur, pAll, i));
    }

    static void checkForUpgradeSeAsia(UpResourceInfo info) {
        UpResourceLog.logger().info("checkForUpgradeSeAsia: {}", info);
        if (info == null) {
            return;
        }
        UpResourceType type = UpResourceType.fromText(info.getType());
        // Refreshes the common resource list for this type instead of fetching the single
        // resource.
        UpResourceCondition condition = new UpResourceCondition(type, null);

        UpResourceInjection.provideManager().updateCommonResList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                UpResourceLog.logger().info("checkForUpgradeSeAsia.onResult: {}", result);
            }
        });
    }

    /**
     * 根据key,value替换url里面的query参数
     *
     * @param srcUrl, 原始URL
     * @param key, 要替换的Query的Key
     * @param value， 要替换的Value
     * @return 替换后的URL
     */
    public static String replaceUrlParameter(String srcUrl, String key, String value){
        // Rebuilds the query name by name, swapping in the value for key. Each name is written
        // once with its first value, e.g. ?a=1&serverResourceVersion=1.0 with 2.0 gives
        // ?a=1&serverResourceVersion=2.0. An empty key or value, or a parse error, returns srcUrl
        // unchanged.
        String newUrl = srcUrl;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return newUrl;
        try {
            Uri uri = Uri.parse(srcUrl);
            Set<String> queryNames = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for(String queryName : queryNames) {
                String queryValue = queryName.equals(key) ? value : uri.getQueryParameter(queryName);
                builder.appendQueryParameter(queryName, queryValue);
            }
            newUrl = builder.build().toString();
            UpResourceLog.logger().info("replaceUrlParameter key=" + key + " value=" + value + " newUrl=" + newUrl);
        } catch (Exception e) {
            UpResourceLog.logger().error("replaceUrlParameter exception:" + e.getMessage());
        }
        return newUrl;
    }

    /**
     * 判断Url中是否包含指定的Query Param
     *
     * @param srcUrl 原始URL
     * @param key 要判断的Param
     * @return true 有key值, false 无key值
     */
    public static boolean isContainsQueryParam(String srcUrl, String key) {
        // An empty URL or key gives false without parsing.
        if(TextUtils.isEmpty(srcUrl) || TextUtils.isEmpty(key)) {
            return false;
        }

        Uri uri = Uri.parse(srcUrl);
        Set<String> queryNames = uri.getQueryParameterNames();
        if(queryNames.contains(key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在Url中添加指定的Query Param
     * @param srcUrl 原始URL
     * @param key     添加的Key
     * @param value    添加的Value
     * @return 新的Url
     */
    public static String appendUrlQueryParameter(String srcUrl, String key, String value){
        // Appends without checking for an existing key, so a repeated key would gain a second
        // value.
        Uri.Builder builder = Uri.parse(srcUrl).buildUpon();
        builder.appendQueryParameter(key, value);
        String newUrl = builder.toString();
        return newUrl;
    }

    /**
     * 在原始Url添加指定的Query Param，如果存在则更新，否者添加
     * @param srcUrl 源Url
     * @param key 需要添加的Key
     * @param value 需要添加的Value
     * @return 最终的Url
     */
    public static String appendOrReplaceQueryParameter(String srcUrl, String key, String value) {
        String finalUrl;
        if(isContainsQueryParam(srcUrl, key)) {
            finalUrl = replaceUrlParameter(srcUrl, key, value);
        } else {
            finalUrl = appendUrlQueryParameter(srcUrl, key, value);
        }
        UpResourceLog.logger().info("appendOrReplaceQueryParameter final url:" + finalUrl);
        return finalUrl;
    }

    /**
     * True for both SE Asia environments, including gray; the activity uses it to choose its
     * layout and progress display.
     */
    public static boolean isSeAsia() {
        UpResourceEnv upResourceEnv = UpResourceInjection.getInstance().getUpResourceEnv();
        if (upResourceEnv == UpResourceEnv.SE_ASIA || upResourceEnv == UpResourceEnv.SE_ASIA_GRAY) {
            return true;
        }
        return false;
    }
}
