package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.SignRequestProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's id and client id, and the signed-in user's token when there is one.
 */
public class UpSignRequestImpl implements SignRequestProvider {

    @Override
    public String getAppId(Context context) {
        return AppUtils.getAppId(context);
    }

    @Override
    public Map<String, String> getCommonHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", AppUtils.getAppId(context));
        headers.put("clientId", AppUtils.getClientId());
        headers.put("appVersion", AppUtils.getVersionName(context));
        UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
        AuthData authData = userDomain == null ? null : userDomain.getAuthData();
        if (authData != null && authData.getUHomeToken() != null) {
            headers.put("accessToken", authData.getUHomeToken());
        }
        // The app's own appId comes from its config; a header the app has no value for is left
        // out (OkHttp refuses a null value), so a page that passes no appId still sends its request.
        headers.values().removeAll(Collections.singleton(null));
        return headers;
    }
}
