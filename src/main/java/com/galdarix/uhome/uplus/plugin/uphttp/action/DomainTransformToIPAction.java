/*
 * Takes the host from the domain argument, or else from the host part of the url argument, and
 * reports illegal arguments when neither gives one. It then asks the manager's DNS delegate for an
 * address and reports an unknown error when there is no delegate or no address. On success it
 * answers with both the host and the ip.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.DnsDelegate;

import org.json.JSONObject;

import okhttp3.OkHttpClient;

/**
 * domainTransformToIPForHTTP: resolves the host of the url argument (or the domain argument)
 * through the plugin's DNS and answers {host, ip}.
 */
public class DomainTransformToIPAction extends HttpPluginBaseAction {

    public static final String ACTION_NAME = "domainTransformToIPForHTTP";

    public DomainTransformToIPAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(JSONObject arguments) throws Exception {
        String host = arguments.optString("domain");
        if (TextUtils.isEmpty(host)) {
            // A url with no scheme, such as "b.com/x", has no authority and so a null host, which
            // the next check catches.
            host = Uri.parse(arguments.optString("url")).getHost();
        }
        if (TextUtils.isEmpty(host)) {
            invokeIllegalArgument(arguments);
            return;
        }
        DnsDelegate dns = UpHttpPluginManager.getInstance().getDnsDelegate();
        // A missing delegate and an unresolved host both end in the same unknown-error reply.
        String ip = dns == null ? null : dns.getIpByHost(host);
        if (ip == null) {
            invokeUnknownError("domain " + host + " not resolved");
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("host", host);
        ret.put("ip", ip);
        invokeSuccessResult(ret);
    }

    @Override
    public OkHttpClient getRequestHttpClient() {
        return getOkHttpClientDns();
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
