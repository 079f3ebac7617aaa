/*
 * Acts as a Matcher hook that rewrites the query of URIs on one fixed host and port, so the appId
 * and appVersion parameters always carry the running app's values. Every other URI is returned
 * unchanged. Only the encoded query is replaced; the scheme, host, path and fragment are kept.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.net.Uri;

import com.galdarix.uhome.upbase.app.AppInfo;
import com.galdarix.uhome.upbase.app.AppInfoProvider;
import com.galdarix.uhome.uphybrid.util.LOG;

/**
 * Patches the original on-page URL to fill SAAS server conditions.
 *
 */
public class SaasUrlPatcher implements IMatcherHook {

    @Override
    public Uri onMatchUri(Uri uri) {
        return tryPatchUri(uri);
    }

    private Uri tryPatchUri(Uri uri) {
        LOG.logger().info("SaasUrlPatcher.tryPatchUri() called with : uri = [{}]", uri);

        // Both the port and the fixed host must match before any rewriting happens.
        boolean needPatch = uri.getPort() == 7900;
        needPatch = needPatch && uri.getHost().equals("saas.example");

        if (!needPatch) {
            LOG.logger().info("SaasUrlPatcher.tryPatchUri() : needPatch = false, uri : {}", uri.toString());
            return uri;
        }
        Uri patchedUri = assemblePatchedUri(uri);
        LOG.logger().info("SaasUrlPatcher.tryPatchUri() : {} -> {}", uri.toString(), patchedUri.toString());
        return patchedUri;
    }

    private Uri assemblePatchedUri(Uri uri) {
        // encodedQuery replaces the whole query, so the string built below must already be
        // percent-encoded.
        return uri.buildUpon().encodedQuery(patchQueryParameters(uri)).build();
    }

    private String patchQueryParameters(Uri uri) {
        boolean appIdPatched = false;
        boolean appVersionPatched = false;

        AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();

        // Without a query the result is just the two parameters, e.g. appId A and version 1.0 give
        // "appId=A&appVersion=1.0".
        if (uri.getQuery() == null) {
            // Reserve room for the appended appId and appVersion parameters.
            StringBuilder builder = new StringBuilder(50);
            builder.append("appId=").append(appInfo.getAppId());
            builder.append("&appVersion=").append(appInfo.getVersionName());
            return builder.toString();
        } else {
            // Existing query plus room for the appended parameters.
            StringBuilder builder = new StringBuilder(uri.getQuery().length() + 50);

            // getQueryParameterNames yields each distinct name once, in order, and
            // getQueryParameter returns the first value. Repeated parameters therefore collapse to
            // their first value.
            for (String name : uri.getQueryParameterNames()) {
                builder.append(name).append("=");
                switch (name) {
                    case "appId":
                        appIdPatched = true;
                        // App values are appended as they are, without encoding.
                        builder.append(appInfo.getAppId());
                        break;
                    case "appVersion":
                        appVersionPatched = true;
                        builder.append(appInfo.getVersionName());
                        break;
                    default:
                        // The value comes back decoded and is re-encoded because the result is set
                        // with encodedQuery.
                        builder.append(Uri.encode(uri.getQueryParameter(name)));
                        break;
                }
                builder.append("&");
            }

            // Drops the trailing '&' left by the loop.
            builder.deleteCharAt(builder.length() - 1);

            // Example: "x=1&appId=old" becomes "x=1&appId=A" after the loop, then gains
            // "&appVersion=1.0" here because no appVersion was present.
            if (!appIdPatched) {
                builder.append("&appId=").append(appInfo.getAppId());
            }

            if (!appVersionPatched) {
                builder.append("&appVersion=").append(appInfo.getVersionName());
            }

            return builder.toString();
        }
    }

}
