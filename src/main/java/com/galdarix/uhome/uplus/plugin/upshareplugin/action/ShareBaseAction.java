/*
 * Base for the share actions. Construction initialises the shared share-plugin manager, binds the
 * platform and resolves four providers, taking each from the manager and falling back to a
 * built-in implementation. Subclasses check app installation, build web pages and hand
 * shareListener to the share call, which answers through the invoke helpers with fixed result
 * codes. Optional tracing goes to the manager's tracking interface when one is registered.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.AndroidSystemProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.ImageTransformImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.PermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.UmengApiProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ShareGrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

abstract class ShareBaseAction extends UpPluginAction {

    /**
     * Resolved once in the constructor by initProvider, and never null afterwards because each has
     * a default.
     */
    protected AndroidSystemProvider systemProvider;
    protected PermissionProvider permissionProvider;
    protected UmengApiProvider umengApiProvider;
    protected ImageTransform imageTransform;

    public ShareBaseAction(PluginPlatform platform) {
        // The manager is initialised before initProvider reads its providers.
        UpPluginShareManager.getInstance().init();
        setPluginPlatform(platform);
        initProvider();
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Overrides the base success result with code 000000 and a fixed message, carrying
        // extraData as the output.
        return ResultUtil.createJsonResult("000000", "\u5206\u4eab\u6210\u529f",
                extraData);
    }

    protected void invokeParameterFailureResult(String paramName) {
        // The failure message embeds the name of the bad parameter and uses code 150002.
        String retInfo = String.format("\u53c2\u6570\u65e0\u6548(%s)", paramName);
        Log.logger().error("invokeParameterFailureResult={}", retInfo);
        onResult(createFailureResult("150002", retInfo));
    }

    protected void invokeNotInstalledFailureResult() {
        Log.logger().error("invokeNotInstalledFailureResult");
        // Answers with code 150001 and a fixed message.
        onResult(createFailureResult("150001",
                "\u5e94\u7528\u672a\u5b89\u88c5"));
    }

    protected void invokeFailureResult(String retCode, String retInfo) {
        Log.logger().error("invokeFailureResult retCode={},retInfo={}", retCode, retInfo);
        onResult(createFailureResult(retCode,
                retInfo));
    }

    protected void invokeSuccessResult() {
        Log.logger().error("invokeSuccessResult");
        onResult(createSuccessResult(null));
    }

    /**
     * Providers set on the manager take precedence, and each null one gets a default. The
     * imageTransform default is built last, from the systemProvider already resolved, so a
     * manager-supplied system provider is also the one it uses.
     */
    private void initProvider() {
        systemProvider = UpPluginShareManager.getInstance().getSystemProvider();
        permissionProvider = UpPluginShareManager.getInstance().getPermissionProvider();
        umengApiProvider = UpPluginShareManager.getInstance().getUmengApiProvider();
        imageTransform = UpPluginShareManager.getInstance().getImageTransform();
        if (systemProvider == null) {
            systemProvider = new AndroidSystemProviderImpl();
        }

        if (permissionProvider == null) {
            permissionProvider = new PermissionProviderImpl();
        }

        if (umengApiProvider == null) {
            umengApiProvider = new UmengApiProviderImpl();
        }

        if (imageTransform == null) {
            imageTransform = new ImageTransformImpl(systemProvider);
        }
    }

    /**
     * SHARE_MEDIA.QQ is checked through the system provider, and any other converted media through
     * the Umeng API. A type that converts to null, or any exception during the check, yields
     * false.
     */
    protected boolean checkAppInstall(String type, Activity activity) {
        boolean isAppInstalled = false;
        try {
            SHARE_MEDIA shareMedia = ShareHelper.convertToShareMedia(type);
            if (shareMedia == SHARE_MEDIA.QQ) {
                isAppInstalled = systemProvider.checkQQInstalled(activity);
            } else if (shareMedia != null) {
                isAppInstalled = umengApiProvider.isInstall(activity, shareMedia);
            }

        } catch (Exception e) {
            Log.logger().error("checkAppInstall exception", e);
        }

        return isAppInstalled;
    }

    protected boolean isTraceEnable() {
        return UpPluginShareManager.getInstance().getGrowingIOInterface() != null;
    }

    /**
     * Sends traceData under a fixed event id and does nothing when no tracking interface is
     * registered; isTraceEnable reports the same condition.
     */
    protected void trace(JSONObject traceData) {

        Log.logger().error("ShareGrowingIOInterface traceData={}", traceData);
        ShareGrowingIOInterface surveyInterface = UpPluginShareManager.getInstance().getGrowingIOInterface();
        if (surveyInterface != null) {
            surveyInterface.track("MB17883", traceData);
        }
    }

    /**
     * A web page to share: url with title, desc and, when given, the image as its thumb.
     */
    protected UMWeb webPage(Activity activity, String url, String title, String desc, String image) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        // The thumb is set only for a non-empty image, so null or "" leaves the page without one.
        if (!TextUtils.isEmpty(image)) {
            web.setThumb(new UMImage(activity, image));
        }
        return web;
    }

    /**
     * The share actions' answer: 000000 when the platform reports it shared, 900000 when the share
     * fails or is cancelled.
     */
    protected final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            invokeSuccessResult();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.logger().error("share to {} failed", platform, t);
            // The message comes from the throwable, with the generic failure text when the
            // throwable is null. The code is the generic failure code either way.
            invokeFailureResult(UpPluginErrors.ExtraCode.FAILURE, t == null ? UpPluginErrors.ExtraInfo.FAILURE : t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share is answered as a failure, with the same code as an error but its
            // own message.
            invokeFailureResult(UpPluginErrors.ExtraCode.FAILURE, "\u53d6\u6d88\u5206\u4eab");
        }
    };
}
