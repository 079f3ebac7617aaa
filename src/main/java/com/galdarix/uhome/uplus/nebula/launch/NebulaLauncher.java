/*
 * Opens a routed page in the H5 container. launchPage reads title, share and ad options from the
 * page's origin URL query into a UrlParams, takes the resource name from the page URI host, and
 * reports the resource as loaded. It then either reloads the web view of the top H5 page when that
 * page shows the same URL main part, or builds a Bundle and starts a new container page.
 * getOriginUrl, getPageUrl and appendResName are public and can be overridden to change the URL
 * that is opened. isOpenResRemoteUrl is reset at the start of each launch and read afterwards to
 * choose progress display, reporting and the URL stored for later same-page checks.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5UaProviderImpl;
import com.galdarix.uhome.nebula.core.H5ViewProviderImpl;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.core.UrlParams;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Nebula容器加载器
 */
public abstract class NebulaLauncher implements PageLauncher {

    /**
     * VDN添加的加载页面的URL参数
     */
    private static final String H5_PARAM_VDN_PAGE_URL = "h5ParamVdnUrl";

    /**
     * 标题显示的URL参数
     */
    private static final String KEY_IS_SHOW_TITLE = "show_title_bar";
    /**
     * 标题的URL参数
     */
    private static final String KEY_PAGE_TITLE = "page_title";
    /**
     * 是否显示分享按钮的URL参数
     */
    private static final String KEY_IS_SHOW_SHARE = "isShowShare";

    /**
     * 是否显示广告的URL参数
     */
    private static final String KEY_IS_SHOW_AD = "adshow";

    /**
     * 是否显示广告关闭按钮的URL参数
     */
    private static final String KEY_IS_AD_SHOW_CLOSE = "adshowclose";

    /**
     * 是否显示广告中指定名称的按钮的URL参数
     */
    private static final String KEY_IS_AD_BUTTON = "adbutton";
    /**
     * 是否显示广告中指定链接的URL参数
     */
    private static final String KEY_IS_AD_URL = "adurl";

    /**
     * 是否显示广告中指定标题的URL参数
     */
    private static final String KEY_IS_AD_TEXT = "adtext";

    /**
     * 是否显示广告中跳转页面来源ui的URL参数
     */
    private static final String KEY_IS_AD_ACTION = "adaction";
    /**
     * 是否自定义容器显示的URL参数
     */
    private static final String KEY_USE_CUSTOM_CONTAINER = "useCustomContainer";
    /**
     * 状态栏底下的URL参数
     */
    private static final String UNDERNEATH_STATUS_BAR = "underneathStatusBar";
    /**
     * 三方测试资源地址
     */
    private static final String THIRD_RESOURCE_URL = "mpaas://thirdTest";
    /**
     * 查找栈顶页面时跳过的过渡页
     */
    private final List<String> transitionActivities;
    /**
     * 是否是打开远程URL的标识
     */
    protected boolean isOpenResRemoteUrl = false;

    NebulaLauncher(UpResourceManager resourceManager) {
        // isTransitionActivity compares these names with the exact runtime class name; matching
        // activities are skipped when getLastPageActivity looks for the real top page.
        transitionActivities = Arrays.asList(
                "com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
                "com.galdarix.uhome.uplus.linkage.galleryupdcheck.ui.activity.GalleryUpdActivity",
                "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
                "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity"
        );
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        // Pages that NebulaUtils sends elsewhere return here, before the flag reset below, so
        // nothing else in this method runs for them.
        if (NebulaUtils.isSwitchToHainer(page)) {
            NebulaUtils.gotoHainer(page);
            return;
        }
        // The reset comes before the overridable getOriginUrl and getPageUrl calls below, so the
        // flag reflects only this launch when it is read later.
        isOpenResRemoteUrl = false;
        NebulaLog.logger().info("nebula open page: {}", page.getUri().toString());

        //广告参数相关的
        String originUrl = page.getOriginUrl();

        //获取标题相关配置
        String showTitle = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_TITLE);
        String showShare = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_SHARE);

        String pageTitle = NebulaHelper.getUrlParams(originUrl, KEY_PAGE_TITLE);
        UrlParams urlParams = new UrlParams();
        NebulaLog.logger().error("nebula open page title1={}", pageTitle);
        urlParams.setPageTitle(pageTitle);
        // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or other
        // value leaves the title bar and the share button off.
        urlParams.setShowTitle(Boolean.parseBoolean(showTitle));
        urlParams.setShowShare(Boolean.parseBoolean(showShare));

        //获取H5页面广告的相关参数
        String isAdShow = NebulaHelper.getUrlParams(originUrl, KEY_IS_SHOW_AD);
        String showClose = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_SHOW_CLOSE);
        String adAction = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_ACTION);
        urlParams.setAdShow(Boolean.parseBoolean(isAdShow));
        // The close button uses the opposite default: it is shown unless the parameter is exactly
        // "false", ignoring case, so a missing parameter shows it.
        urlParams.setAdShowClose(!"false".equalsIgnoreCase(showClose));
        urlParams.setAdAction(adAction);
        try {
            String adText = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_TEXT);
            String adButton = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_BUTTON);
            String adUrl = NebulaHelper.getUrlParams(originUrl, KEY_IS_AD_URL);
            // A missing or empty value becomes "" rather than null. Other values are URL-decoded
            // as UTF-8, so "Buy+now%21" becomes "Buy now!". The catch exists because this overload
            // of decode declares the checked exception.
            urlParams.setAdText(TextUtils.isEmpty(adText) ? "" : URLDecoder.decode(adText, "UTF-8"));
            urlParams.setAdButton(TextUtils.isEmpty(adButton) ? "" : URLDecoder.decode(adButton, "UTF-8"));
            urlParams.setAdUrl(TextUtils.isEmpty(adUrl) ? "" : URLDecoder.decode(adUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String vdnOriginUrl = getOriginUrl(page);
        String pageUrl = getPageUrl(page, vdnOriginUrl);
        String resName = getResName(page);
        String curUrl = appendResName(pageUrl, resName);
        // The server version attribute selects which resource info is looked up, the same way
        // NebulaPatch does.
        String queryAttribute = page.getUri().getQueryAttribute(NebulaPatch.KEY_SERVER_RESOURCE_VERSION);
        UpResourceInfo resourceInfo = NebulaUtils.findResourceInfo(resName, queryAttribute);

        if (!isOpenResRemoteUrl) {
            // The reported version is the installed resource version when an info is found, and
            // otherwise the raw query attribute, which may be null.
            String actualResVersion = resourceInfo != null ? resourceInfo.getVersion() : queryAttribute;
            UpResourceManager resourceManager = UpResourceInjection.provideManager();
            if (resourceManager != null) {
                resourceManager.reportResourceLoaded(resName, UpResourceType.MPAAS, actualResVersion);
            }
            gioTrace(resName, actualResVersion);
        }

        // With no resource info the status bar stays visible.
        boolean isHideStatusBar = resourceInfo != null && resourceInfo.isHideStatusBar();
        NebulaLog.logger().error("NebulaLauncher isHideStatusBar :" + isHideStatusBar);
        //设置Ui
        boolean isLoginPage = isLoginPage(vdnOriginUrl);
        boolean isLightStatusBar = NebulaUtils.isLightStatusBar();
        // Taken together, dark mode is on only when the page is not a login page and the status
        // bar is not light.
        if (isLoginPage) {
            //登录页面
            urlParams.setDarkMode(false);
        } else {
            //非登陆页面
            if (isLightStatusBar) {
                //虚拟按键亮主题
                urlParams.setDarkMode(false);
            } else {
                urlParams.setDarkMode(true);
            }
        }
        urlParams.setOpenWitchTranslucentStatusBar(isOpenWitchTranslucentStatusBar(resName, curUrl, isHideStatusBar));
        // Remote opens report the main part of the current URL, and other opens report the main
        // part of the origin URL, so query parameters never reach this report.
        NebulaUtils.gioOpenNebula(curUrl, isOpenResRemoteUrl ? getMainPart(curUrl) : getMainPart(originUrl));

        //当外面加载的页面与栈顶页面是同一个页面,需要把浏览记录清除掉
        boolean isUseH5Service = isUrlSameAsTopPage(page.getUri().toString());
        if (isUseH5Service) {
            final H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (isValidH5Page(h5Service)) {
                NebulaLog.logger().error("NebulaLauncher loadUrl :" + curUrl);
                // The existing web view loads the new URL instead of a new container being opened.
                // Its history is cleared 500 ms later on the main thread so that Back does not
                // return to the earlier entry. Errors there are only logged, since the page may be
                // gone by then. The return skips the new-container path.
                h5Service.getTopH5Page().getWebView().loadUrl(curUrl);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        h5Service.getTopH5Page().getWebView().clearHistory();
                    } catch (Exception e) {
                        NebulaLog.logger().error("NebulaLauncher clearHistory error :" + e);
                    }
                }, 500);
                return;
            }
        }
        Bundle bundle = new Bundle();
        // 不显示mpass容器的加载动画
        bundle.putBoolean("showLoading", false);
        // The loading animation is always off, and the progress bar is shown only when a remote
        // URL is opened.
        bundle.putBoolean("showProgress", isOpenResRemoteUrl);
        bundle.putBoolean("canPullDown", false);//不支持下拉刷新

        if (originUrl.contains(THIRD_RESOURCE_URL)) {
            //三方H5使用系统的webview显示
            bundle.putString("useSysWebView", "yes");
        }
        try {
            // The color must be a decimal integer string such as "-1". A value like "#FFFFFF"
            // makes parseInt throw, the error is logged, and the bundle gets no background color.
            String originBgColor = NebulaUtils.getWebViewBackgroundColor(originUrl);
            if (!TextUtils.isEmpty(originBgColor)) {
                int color = Integer.parseInt(originBgColor);
                bundle.putInt("backgroundColor", color);
            }
        } catch (Exception e) {
            NebulaLog.logger().debug("error" + e);
        }
        // This value is what isUrlSameAsTopPage later reads from the H5Activity intent, so both
        // sides must use the same choice of URL.
        String originPageUrl = isOpenResRemoteUrl ? curUrl : page.getUri().toString();
        bundle.putString(H5_PARAM_VDN_PAGE_URL, originPageUrl);
        // These providers and settings are process-wide and are replaced on every launch. The view
        // provider carries this launch's urlParams, so the newest launch decides the container UI.
        H5Utils.setProvider(H5ResProvider.class.getName(), new ResProvider());
        H5ViewProviderImpl customViewProvider = new H5ViewProviderImpl();
        customViewProvider.setUrlParams(urlParams);
        MPNebula.setCustomViewProvider(customViewProvider);
        MPNebula.putH5Config("mp_h5_uc_number_input_use_system", "YES");

        // 设置UA提供者
        MPNebula.setUa(new H5UaProviderImpl());

        //开启沉浸式
        if (isHideStatusBar) {
            // The check is a plain substring test on the whole URL. When the parameter is absent,
            // "…/index.html?a=1" becomes "…/index.html?a=1&underneathStatusBar=1". The translucent
            // flag above already counted isHideStatusBar, so adding it here does not change that
            // flag.
            if (!curUrl.contains(UNDERNEATH_STATUS_BAR)) {
                Uri uri = Uri.parse(curUrl);
                curUrl = uri.buildUpon().appendQueryParameter(UNDERNEATH_STATUS_BAR, "1").toString();
            }
        }

        // The nested VDN bundle gets the final curUrl, including the added parameters, together
        // with the unmodified page URL.
        Bundle vdnBundle = page.toVdnBundle();
        vdnBundle.putString("KEY_PAGE_URL", curUrl);//用于插件化资源匹配使用的URL
        vdnBundle.putString("KEY_PAGE_ORIGIN_URL", originPageUrl);//s默认给到窄屏使用的URL
        bundle.putBundle("com.galdarix.uhome.vdn.KEY_VDN_BUNDLE", vdnBundle);
        MPNebula.startUrl(null, curUrl, bundle);
    }

    private boolean isValidH5Page(H5Service h5Service) {
        // Each getter in the chain is checked before launchPage calls getTopH5Page().getWebView()
        // on it.
        return h5Service != null
                && h5Service.getTopH5Page() != null
                && h5Service.getTopH5Page().getWebView() != null;
    }

    public String getPageUrl(Page page, String originUrl) {
        // The default returns the page origin URL and ignores the second argument. Subclasses can
        // override it to build the URL from that argument.
        return page.getOriginUrl();
    }

    public String getOriginUrl(Page page) {
        return page.getOriginUrl();
    }

    /**
     * 是否是登陆页
     */
    private boolean isLoginPage(String originUrl) {
        boolean isLoginpage = false;
        if (!TextUtils.isEmpty(originUrl)) {
            String urlPath = NebulaHelper.getUrlPath(originUrl);
            // A URL counts as a login page when its path contains "usercenter"; an empty URL never
            // does.
            isLoginpage = urlPath.contains("usercenter");
        }
        return isLoginpage;
    }


    /**
     * 判断H5页面是否与栈顶页面相同
     *
     * @param currentUrl
     * @return
     */
    private boolean isUrlSameAsTopPage(String currentUrl) {
        NebulaLog.logger().error("NebulaLauncher isUrlSameAsTopPage  currentUrl is " + currentUrl);
        Activity activity = getLastPageActivity();
        // Only an H5Activity on top, with an intent that has no "uplusFinish" extra, is compared.
        // Every other case opens a new container.
        if (!(activity instanceof H5Activity) || activity.getIntent() == null
                || activity.getIntent().getStringExtra("uplusFinish") != null) {
            NebulaLog.logger().error("NebulaLauncher isUrlSameAsTopPage is false");
            return false;
        }

        String lastUrl = activity.getIntent().getStringExtra(H5_PARAM_VDN_PAGE_URL);
        String lastMainPart = getMainPart(lastUrl);
        String currentMainPart = getMainPart(currentUrl);
        NebulaLog.logger().error("NebulaLauncher lastUrl=" + lastUrl + ", mainPart=" + lastMainPart);

        NebulaLog.logger().error("NebulaLauncher currentUrl=" + currentUrl + ", mainPart=" + currentMainPart);

        if (!TextUtils.isEmpty(lastMainPart)
                && TextUtils.equals(lastMainPart, currentMainPart)) {
            return true;
        }
        return false;
    }

    private Activity getLastPageActivity() {
        Stack<Activity> activityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (activityStack == null || activityStack.isEmpty()) {
            NebulaLog.logger().error("NebulaLauncher getLastPageActivity is null");
            return null;
        }
        // 获取最后一个非过渡页
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !isTransitionActivity(activity)) {
                NebulaLog.logger().error("NebulaLauncher getLastPageActivity is {}", activity.getClass().getName());
                return activity;
            }
        }
        NebulaLog.logger().error("NebulaLauncher getLastPageActivity is null part2");
        return null;
    }

    private boolean isTransitionActivity(Activity activity) {
        NebulaLog.logger().error("NebulaLauncher isTransitionActivity {}", activity.getClass().getName());
        // Matching uses the exact class name, so subclasses of a listed activity are not skipped.
        return transitionActivities.contains(activity.getClass().getName());
    }

    /**
     * 获取url的主要部分（忽略问号后面的部分）
     *
     * @param originUrl
     */
    private String getMainPart(String originUrl) {
        if (originUrl == null) {
            return null;
        }
        Uri oriUri = Uri.parse(originUrl);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(oriUri.getScheme())) {
            builder.append(oriUri.getScheme()).append("://");
        }
        if (!TextUtils.isEmpty(oriUri.getHost())) {
            builder.append(oriUri.getHost());
        }
        if (!TextUtils.isEmpty(oriUri.getPath())) {
            builder.append(oriUri.getPath());
        }
        if (!TextUtils.isEmpty(oriUri.getFragment())) {
            builder.append("#");
            builder.append(oriUri.getFragment());
        }
        return builder.toString();
    }


    private String getResName(Page page) {
        return page.getUri().getHost();
    }


    public String appendResName(String url, String resName) {
        if (TextUtils.isEmpty(resName)) {
            return url;
        }

        Uri oldUri = Uri.parse(url);
        Set<String> paramNames = oldUri.getQueryParameterNames();
        Uri.Builder uriBuilder = oldUri.buildUpon();

        if (paramNames == null || !paramNames.contains("resUpgradeMonitor")) {
            // 没有该参数时才添加，不覆盖原始值
            uriBuilder.appendQueryParameter("resUpgradeMonitor", resName);
        }

        String newUrl = uriBuilder.toString();
        NebulaLog.logger().info("appendResName url={}", newUrl);
        return newUrl;
    }

    /**
     * 上传GioTrace操作
     *
     * @param resourceName 资源名称
     * @param resourceVer  资源版本
     */
    private void gioTrace(String resourceName, String resourceVer) {
        try {
            // The event is only logged when NebulaManager has no tracker. Any exception is caught,
            // so a tracing failure never stops the page from opening.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res_name", resourceName);
            jsonObject.put("res_type", "mPaaS");
            jsonObject.put("res_version", resourceVer);
            String id = "MB15484";
            NebulaLog.logger().info("mpaas launcher Gio eventId={}, trace ={}", id, jsonObject);
            if (NebulaManager.getInstance().getGrowingIo() != null) {
                NebulaManager.getInstance().getGrowingIo().gioTrace(id, jsonObject);
            }
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas launcher Gio trace exception:", e);
        }
    }


    /**
     * 是否开启沉浸式状态栏
     */
    private boolean isOpenWitchTranslucentStatusBar(String resourceName, String url, boolean isHideStatusBar) {
        String isUseCustomContainer = NebulaHelper.getUrlParams(url, KEY_USE_CUSTOM_CONTAINER);
        String hideStatusBar = NebulaHelper.getUrlParams(url, UNDERNEATH_STATUS_BAR);
        NebulaLog.logger().info("NebulaLauncher hideStatusBar {},isUseCustomContainer {}", hideStatusBar, isUseCustomContainer);
        // Any one of four conditions is enough. The URL parameters count only when they equal
        // exactly "1", so "true" does not enable it.
        return isHideStatusBar
                || TextUtils.equals("1", isUseCustomContainer)
                || TextUtils.equals("1", hideStatusBar)
                || isOpenResourceUseCustomNebulaAct(resourceName);
    }

    /**
     * 内部注册资源是否使用自定义头部Activity打开
     *
     * @return true：使用自定义Activity
     */
    private boolean isOpenResourceUseCustomNebulaAct(String mXPageUrl) {
        // Resource names are matched ignoring case. A null configuration means no resource is
        // forced into the custom container.
        String[] resourceNames = NebulaManager.getInstance().getConfigForResHideStatusBar();
        if (resourceNames != null) {
            for (String resName : resourceNames) {
                if (resName.equalsIgnoreCase(mXPageUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
}
