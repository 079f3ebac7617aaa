package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;
import com.galdarix.uhome.uplus.pluginapi.oss.OSSCredentialProvider;
import com.galdarix.uhome.uplus.pluginapi.oss.Oss;
import com.galdarix.uhome.uplus.pluginapi.oss.OssPlugin;

import org.json.JSONObject;

/**
 * initOSS: builds the OSS client of the page's session from endpoint, accessKeyId, secretKeyId,
 * securityToken (the STS credentials the page got from its server) and the default bucketName.
 * Uploads go through the app's OSS module; downloads and deletes, which the module doesn't offer,
 * through the OSS SDK client made from the same values. A later initOSS replaces both.
 */
public class UpInitOSSAction extends UpOSSAction {

    public static final String ACTION_NAME = "initOSS";

    private static volatile Session session;

    public UpInitOSSAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String endpoint = optString(arguments, "endpoint");
        String accessKeyId = optString(arguments, "accessKeyId");
        String secretKeyId = optString(arguments, "secretKeyId");
        String securityToken = optString(arguments, "securityToken");
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(secretKeyId)) {
            invokeResult(UpPluginErrors.ExtraCode.ILLEGAL_ARGUMENT, UpPluginErrors.ExtraInfo.ILLEGAL_ARGUMENT);
            return;
        }
        Context context = activity != null ? activity.getApplicationContext() : AppContext.getContext();
        if (context == null) {
            invokeResult(UpPluginErrors.ExtraCode.FAILURE, UpPluginErrors.ExtraInfo.FAILURE);
            return;
        }
        OssPlugin plugin = UplusPluginManager.getInstance().getPlugin(OssPlugin.class);
        Oss uploader = plugin == null ? null : plugin.getOSSClient(context, endpoint,
                new OSSCredentialProvider(accessKeyId, secretKeyId, securityToken), null);
        if (uploader == null) {
            UpOSSPluginLog.logger().error("initOSS: the OSS module gave no client");
            invokeResult(UpPluginErrors.ExtraCode.FAILURE, UpPluginErrors.ExtraInfo.FAILURE);
            return;
        }
        OSS client = new OSSClient(context, endpoint,
                new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken));
        session = new Session(uploader, client, optString(arguments, "bucketName"));
        invokeResult(UpPluginErrors.ExtraCode.SUCCESS, UpPluginErrors.ExtraInfo.SUCCESS);
    }

    /**
     * The clients made by the last initOSS, or null before it.
     */
    static Session getSession() {
        return session;
    }

    static final class Session {
        final Oss uploader;
        final OSS client;
        final String bucketName;

        Session(Oss uploader, OSS client, String bucketName) {
            this.uploader = uploader;
            this.client = client;
            this.bucketName = bucketName;
        }

        /**
         * The bucketName argument of the call, or the one given to initOSS.
         */
        String bucketOf(JSONObject arguments) {
            String bucket = arguments.optString("bucketName", "");
            return TextUtils.isEmpty(bucket) ? bucketName : bucket;
        }
    }
}
