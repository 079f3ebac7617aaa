package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.SignRequestProvider;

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
        return headers;
    }
}
