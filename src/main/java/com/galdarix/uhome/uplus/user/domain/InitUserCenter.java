/*
 * Configures the user center's domains and then initializes its API with client credentials, app
 * identifiers, a SHA-256 signature and the app's version name, all taken from the Context in
 * RequestValues. The work runs while the observable is built, and the returned Observable is
 * empty, so a subscriber only sees completion.
 */
package com.galdarix.uhome.uplus.user.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.Observable;

import java.security.MessageDigest;

/**
 * 初始化用户中心
 */
public class InitUserCenter extends RxUseCase<InitUserCenter.RequestValues, Void> {

    private static final String USER_CENTER_CLIENT_ID = "YOUR_CLIENT_ID";

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // The domains are set on the shared config singleton before initialization runs.
        UserCenterConfig.getInstance().setOauthDomain(requestValues.getOauthDomainUrl());
        UserCenterConfig.getInstance().setDomain(requestValues.getDomainUrl());

        // The argument order matters: client id, client secret, the app's client id and app id
        // from CommonUtils, the signature, then the version name.
        UserCenterApi.initUserCenter(
                requestValues.getContext(),
                USER_CENTER_CLIENT_ID,
                getCenterClientSecret(requestValues.getContext()),
                CommonUtils.getClentId(requestValues.getContext()),
                CommonUtils.getAppId(requestValues.getContext()),
                getSignForUserCenter(requestValues.getContext()),
                CommonUtils.getVersionName(requestValues.getContext()));

        return Observable.empty();
    }

    /**
     * Builds the signature as the lowercase hex SHA-256 of appId, app key and client id
     * concatenated in that order and encoded as UTF-8; changing the order changes the signature.
     */
    private String getSignForUserCenter(Context ctx) {
        String key = CommonUtils.getAppKey(ctx);
        String appId = CommonUtils.getAppId(ctx);
        String clentId = CommonUtils.getClentId(ctx);

        StringBuffer sb = new StringBuffer();
        sb.append(appId).append(key).append(clentId);
        String sign = null;
        byte[] array = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            array = md.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sValue = new StringBuilder();
        String hexString = "0123456789abcdef";
        // Each byte becomes two hex digits, high nibble first. Masking with 0xf0 before the shift
        // keeps negative bytes in range: byte 0xA3 gives (0xA0 >> 4) = 10, then 3, written as
        // "a3". A 32-byte digest yields a 64-character string.
        for (int i = 0; i < array.length; i++) {
            sValue.append(String.valueOf(hexString.charAt((array[i] & 0xf0) >> 4)));
            sValue.append(String.valueOf(hexString.charAt(array[i] & 0x0f)));
        }
        sign = sValue.toString();
        return sign;
    }

    /**
     * Reads the secret from the manifest meta-data key USERCENTER_CLIENT_SECRET. When the key is
     * absent, getString returns the default, and when the package lookup fails, the initial
     * default is kept.
     */
    private String getCenterClientSecret(Context context){
        String clientSecret = "YOUR_CLIENT_SECRET";
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            clientSecret = appInfo.metaData.getString("USERCENTER_CLIENT_SECRET", "YOUR_CLIENT_SECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return clientSecret;
    }

    public static final class RequestValues implements RxUseCase.RequestValues {
        private final Context ctx;
        private final String oauthDomainUrl;
        private final String domainUrl;

        /**
         * Uses fixed default domains for both the OAuth and the API endpoint.
         */
        public RequestValues(Context ctx) {
            this.ctx = ctx;
            oauthDomainUrl = "https://account.example";
            domainUrl = "https://account-api.example";
        }

        public RequestValues(Context ctx, String oauthDomainUrl, String domainUrl) {
            this.ctx = ctx;
            this.oauthDomainUrl = oauthDomainUrl;
            this.domainUrl = domainUrl;
        }

        public Context getContext() {
            return ctx;
        }

        public String getOauthDomainUrl() {
            return oauthDomainUrl;
        }

        public String getDomainUrl() {
            return domainUrl;
        }
    }
}
