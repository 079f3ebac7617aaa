/*
 * Routing patch that sends mpaas pages whose resource cannot be opened to a resource download
 * page. isNeedPatch looks up the resource by URI host and server version. When the resource is
 * active or can be opened remotely, it may start a background upgrade check and reports no patch.
 * Otherwise it reports a patch only for the mpaas scheme. patch then replaces the page URI with a
 * download page URL that carries the resource type, the name and a Base64 copy of the original
 * URL, and moves the page to the VDNS stage.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.nebula.ui.ResourceRemoteUrlHelper;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

/**
 * 匹配支持Nebula资源页面
 */
public class NebulaPatch implements LogicPatch {

    /**
     * Query attribute that both this patch and NebulaLauncher pass to
     * NebulaUtils.findResourceInfo, so both resolve the same resource version.
     */
    public static final String KEY_SERVER_RESOURCE_VERSION = "serverResourceVersion";
    public static final String NAME = "NebulaPatch";
    /**
     * 优先级
     */
    private final static int PRIORITY = 1;
    private final static String SCHEME_TRIGGER = "mpaas";
    /**
     * 资源管理器
     */
    private final UpResourceManager resourceManager;

    public NebulaPatch(UpResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public boolean isNeedPatch(Page page) {
        String scheme = page.getUri().getScheme();
        String host = page.getUri().getHost();
        String version = page.getUri().getQueryAttribute(KEY_SERVER_RESOURCE_VERSION);
        UpResourceInfo resourceInfo = NebulaUtils.findResourceInfo(host, version);
        // A resource counts as installed only when an info is found and it is active. canHandle
        // also accepts a resource that ResourceRemoteUrlHelper can open remotely.
        boolean isProduct = resourceInfo != null && resourceInfo.isActive();
        NebulaLog.logger().info("NebulaPatch origin url= {}", page.getOriginUrl());
        //已安装或可打开远程地址时可以处理
        boolean canHandle = isProduct || ResourceRemoteUrlHelper.canOpenRemoteUrl(resourceInfo);


        NebulaLog.logger().info("NebulaPatch resource isInstalled={},info={}", isProduct, resourceInfo);
        if (canHandle) {

            // The upgrade check is a side effect of the routing query. It starts only for
            // resources that can already be opened, and runs in the background while the page
            // opens.
            if (isNeedCheckUpdate(page.getOriginUrl())) {
                //非设备资源则检查更新
                checkForUpgrade(resourceManager, resourceInfo);
            }
        }

        // Pages with any other scheme are never patched, whatever the resource state.
        return SCHEME_TRIGGER.equalsIgnoreCase(scheme) && !canHandle;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        String host = page.getUri().getHost();
        String targetUrl = page.getUri().getQueryAttribute("targetUrl");
        // targetUrl from the page URI is appended to the origin URL only when it is non-empty.
        String url = addTranseformParameter(page.getOriginUrl(), targetUrl);
        PageUri newUri = PageUri.create(createPageUrl(UpResourceType.MPAAS.getText(), host, url));
        page.getUri().set(newUri);
        // After the URI is replaced, routing continues at the VDNS stage using the download page
        // URL.
        page.moveToStage(Stage.VDNS);
        NebulaLog.logger().info("NebulaPatch patch page={}", page.getUri().toString());
        return true;
    }

    private String addTranseformParameter(String originUrl, String targetUrl) {
        Uri oldUri = Uri.parse(originUrl);
        Uri.Builder uriBuilder = oldUri.buildUpon();
        if (!TextUtils.isEmpty(targetUrl)) {
            uriBuilder.appendQueryParameter("targetUrl", targetUrl);
        }
        String newUrl = uriBuilder.toString();
        NebulaLog.logger().info("NebulaPatch transeformUrl url={}", newUrl);
        return newUrl;
    }

    /**
     * 非设备资源才需要检查更新
     */
    private boolean isNeedCheckUpdate(String url) {
        NebulaLog.logger().info("NebulaPatch isNeedCheckUpdate url={}", url);
        // Only an isDeviceResource value of exactly "1" skips the check; a missing or other value
        // still triggers it.
        return !"1".equals(NebulaHelper.getUrlParams(url, "isDeviceResource"));
    }

    @Override
    public void removeTrigger(Page page) {
        //no need
    }

    /**
     * 创建URL,添加targetUrl参数，作为目标页面地址
     *
     * @param targetUrl 目标页面地址
     */
    private static String createPageUrl(String resType, String resName, String targetUrl) {
        String pageUrl = String.format("http://app.example/uplusapp/UpResource/download"
                + ".html?resInfoType=%s&resInfoName=%s", resType, resName);
        // The URL-safe, no-wrap Base64 output contains no '+', '/' or line breaks, but keeps '='
        // padding; for example "ab" encodes to "YWI=". The type and name are inserted without
        // escaping.
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            // 将 Url 进行Base64
            pageUrl += "&targetUrl=" + Base64.encodeToString(targetUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
        return pageUrl;
    }


    /**
     * 检查资源更新
     */
    public static void checkForUpgrade(UpResourceManager resourceManager, UpResourceInfo resourceInfo) {

        NebulaLog.logger().info("checkForUpgrade: {}", resourceInfo);

        // Without a manager or a found resource, no request is made.
        if (resourceManager == null || resourceInfo == null) {
            return;
        }

        // The selector returns the first listed resource with the same type and name as the
        // current one. A null list or no match gives null.
        UpResourceSelector selector = resList -> {

            if (resList != null) {
                for (UpResourceInfo res : resList) {
                    if (UpResourceHelper.equals(res.getType(), resourceInfo.getType())
                            && UpResourceHelper.equals(res.getName(), resourceInfo.getName())) {
                        return res;
                    }
                }
            }

            return null;
        };

        UpResourceCallback callback = new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                NebulaLog.logger().info("checkForUpgrade.onPrompt: {}", action);
                // Every prompt is continued at once and the result is only logged, so the caller
                // never waits on the upgrade.
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                NebulaLog.logger().info("checkForUpgrade.onResult: {}", result);
            }
        };

        // The type text of the found resource is converted back with fromText. Progress updates
        // are only logged.
        resourceManager.getCommonResource(UpResourceType.fromText(resourceInfo.getType()),
                resourceInfo.getName(), selector, callback, (resourceInfo1, current, total) ->
                        NebulaLog.logger().info("checkForUpgrade.onProgressChanged: {}@{} for {}", current, total, resourceInfo1));
    }

}
