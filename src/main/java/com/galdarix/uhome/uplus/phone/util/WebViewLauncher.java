/*
 * Opens an internal URL inside a wrapper web page. Registered patchers may first rewrite the URL.
 * The result is then encoded and passed as the url parameter of TARGET_WEBVIEW_PAGE together with
 * the WebParam fields, and VirtualDomain navigates there. A swappable LoadPageMethodChanger
 * decides whether the page loads by POST and supplies the data. The launcher is a lazily created
 * singleton, so its patcher map and method changer are shared by all callers.
 */
package com.galdarix.uhome.uplus.phone.util;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.vdn.VirtualDomain;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * 使用内置浏览器打开内部url,同时允许提供一些处理器对url进行final处理
 *
 */
public class WebViewLauncher {
    public static final String WEB_LAUNCHER = "web_launcher";
    public static final String WEB_PARAM = "web_launcher_param";
    public static final String WEB_TARGET_URL = "web_launcher_url";
    public static final String WEB_LOAD_POST = "web_launcher_post";
    /**
     * Highest priority number consulted; patchers registered outside 0 to 8 are stored but never
     * applied.
     */
    public static final int LOWEST_PRIORITY = 8;

    /**
     * 自定义浏览器打开
     */
    public static final String TARGET_WEBVIEW_PAGE = "http://portal.example/app/main/webview.html";
    /**
     * Fallback changer that always uses GET with empty post data; unregisterMethodChanger restores
     * it.
     */
    private LoadPageMethodChanger defaultMethodChanger = new LoadPageMethodChanger() {
        @Override
        public boolean isPostMethod(String url) {
            return false;
        }

        @Override
        public String getPostData(Context context, String url) {
            return "";
        }
    };
    private static WebViewLauncher instance;
    /**
     * Maps priority to patcher; registering at an existing priority replaces the earlier patcher.
     */
    private LinkedHashMap<Integer, UrlParamPatcher> patcherList = new LinkedHashMap<>();
    private LoadPageMethodChanger methodChanger = defaultMethodChanger;

    private WebViewLauncher() {
    }

    public interface LoadPageMethodChanger {
        String getPostData(Context context, String url);

        boolean isPostMethod(String url);
    }

    public static synchronized WebViewLauncher getInstance() {
        if (instance == null) {
            instance = new WebViewLauncher();
        }

        return instance;
    }

    /**
     * 打开内置浏览器
     *
     */
    public void launchWebView(Context context, String url, WebParam wp) {
        launchWebView(context, url, wp, 0);
    }

    /**
     * @param wp      title，默认为""
     *                isShowTitle，默认为true
     * @param flags   标志
     */
    public void launchWebView(Context context, String url, WebParam wp, long flags) {
        // 规则修补
        String realUrl = applyPatchers(url);

        // The single-argument encode uses the platform default charset; encoding keeps the inner
        // URL's ? and & apart from the wrapper's own parameters, so a?x=1 becomes a%3Fx%3D1.
        String targetUrl = URLEncoder.encode(realUrl);

        // webview封装页面
        targetUrl = TARGET_WEBVIEW_PAGE + "?"
                + "url=" + targetUrl + "&" + wp.toUrlParam();

        Intent intent = new Intent(WebViewLauncher.WEB_LAUNCHER);
        intent.putExtra(WebViewLauncher.WEB_PARAM, wp);
        intent.putExtra(WebViewLauncher.WEB_TARGET_URL, url);

        // The POST decision and data come from the original url, not the patched one, and dataStr
        // is appended without encoding.
        if (methodChanger.isPostMethod(url)) {
            targetUrl += "&isSumitByPost=true" + "&dataStr=" + methodChanger.getPostData(context, url);
        }

        VirtualDomain.getInstance().goToPage(targetUrl, flags);

    }

    private String applyPatchers(String url) {
        String patchUrl = url;
        // Scans priorities from 0 upward and applies only the first patcher that claims the URL,
        // so at most one rewrite happens.
        for (int i = 0; i <= LOWEST_PRIORITY; i++) {
            UrlParamPatcher patcher = patcherList.get(i);
            if (patcher != null && patcher.isPatchTarget(patchUrl)) {
                patchUrl = patcher.patch(patchUrl);
                break;
            }
        }
        return patchUrl;
    }

    public void registerParamPatcher(UrlParamPatcher patcher, int priority) {
        patcherList.put(priority, patcher);
    }

    public void unregisterParamPatcher(int priority) {
        patcherList.remove(priority);
    }

    public void registerMethodChanger(LoadPageMethodChanger changer) {
        this.methodChanger = changer;
    }

    public void unregisterMethodChanger() {
        this.methodChanger = defaultMethodChanger;
    }

    public interface UrlParamPatcher {
        /**
         * 是否是修改目标
         *
         */
        boolean isPatchTarget(String url);

        /**
         * 修改了url
         *
         */
        String patch(String url);
    }
}
