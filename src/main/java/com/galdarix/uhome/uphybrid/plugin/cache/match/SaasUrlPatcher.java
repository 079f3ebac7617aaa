/*
 * A MatcherHook that rewrites the query of Uris on one fixed SaaS host and port and returns every
 * other Uri unchanged. A blank query becomes appId and appVersion taken from AppInfoProvider. For
 * an existing query, each parameter is rebuilt: appId and appVersion are filled in when empty,
 * other values are URL-encoded, and missing app parameters are appended at the end. The scheme and
 * path are left alone.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.match;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.plugin.cache.util.AppInfo;
import com.galdarix.uhome.uphybrid.plugin.cache.util.AppInfoProvider;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * SaaS地址补丁器。 1. 自动补齐 AppId 和 AppVersion 参数。 2. 转码其它Query参数。
 */
public class SaasUrlPatcher implements MatcherHook {

    @Override
    public Uri onMatchUri(Uri originUri) {
        return tryPatchUri(originUri);
    }

    private Uri tryPatchUri(Uri originUri) {
        // Checks only the port and host, unlike Matcher's SaaS test, which also checks the scheme
        // and the "/saasapp" path.
        boolean needPatch = (originUri.getPort() == 7900 && originUri.getHost().equals("saas-host.example"));
        if (needPatch) {
            Uri patchedUri = assemblePatchedUri(originUri);

            LOG.logger().info("SaasUrlPatcher : [{}] -> [{}]", originUri.toString(), patchedUri.toString());

            return patchedUri;
        } else {
            return originUri;
        }
    }

    private Uri assemblePatchedUri(Uri originUri) {
        // The query is set through encodedQuery(), so the built string is inserted without further
        // encoding.
        String encodeQueryParameter = patchQueryParameters(originUri);
        // URI Pattern: [scheme:][//authority][path][?query][#fragment]
        return originUri.buildUpon().encodedQuery(encodeQueryParameter).build();
    }

    private String patchQueryParameters(Uri originUri) {
        AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();
        // With no query, the result is just "appId=<id>&appVersion=<version>".
        if (originUri.getQuery() == null) {
            StringBuilder builder = new StringBuilder(50);
            builder
                    .append("appId").append("=").append(appInfo.getAppId())
                    .append("&")
                    .append("appVersion").append("=").append(appInfo.getVersionName());

            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder(originUri.getQuery().length() + 50);
            boolean isAppIdPatched = false;
            boolean isAppVersionPatched = false;
            // Names are distinct, and getQueryParameter() returns only the first value, decoded. A
            // repeated parameter therefore keeps only its first value.
            for (String name : originUri.getQueryParameterNames()) {
                String value = originUri.getQueryParameter(name);
                builder.append(name).append("=");

                switch (name) {
                    case "appId":
                        if (TextUtils.isEmpty(value)) {
                            // 如果appId 为空，补齐appId
                            value = appInfo.getAppId();
                        }
                        // A non-empty appId is kept as given and is not re-encoded.
                        isAppIdPatched = true;
                        break;

                    case "appVersion":
                        if (TextUtils.isEmpty(value)) {
                            // 如果appVersion 为空， 补齐appVersion
                            value = appInfo.getVersionName();
                        }
                        isAppVersionPatched = true;
                        break;

                    default:
                        // 转码其它query参数
                        try {
                            // Values arrive decoded, so they are encoded again here. For example,
                            // "a%20b" becomes "a b" and then "a+b". Parameter names are appended
                            // without encoding.
                            value = URLEncoder.encode(value, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            LOG.logger().warn(e.getMessage(), e);
                        }
                        break;
                }
                builder.append(value);
                builder.append("&");
            }

            // 移除最后一个 “&”字符
            builder.deleteCharAt(builder.length() - 1);

            // 补上缺失的参数
            if (!isAppIdPatched) {
                // These are appended after the trailing "&" has been removed, so every added
                // parameter brings its own separator.
                builder.append("&").append("appId").append("=").append(appInfo.getAppId());
            }
            if (!isAppVersionPatched) {
                builder.append("&").append("appVersion").append("=").append(appInfo.getVersionName());
            }

            return builder.toString();
        }
    }
}
