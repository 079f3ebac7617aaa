/*
 * Keeps two access tokens, a client token and a login token, as a lazily created singleton, each
 * held in memory with the time it was stored so its expiry can be checked. Each token is also
 * written as JSON to the "accessToken" preferences under the keys "client" and "login". init must
 * run before any other call that reads or writes those preferences, because it supplies the
 * Context they need and reloads saved tokens. The network calls go through UserCenterService, and
 * each callback stores a returned token before passing the result on to the caller's handler.
 */
package com.galdarix.user.center.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;

/**
 * 网络请求的AccessToken管理者
 */
public class AccessTokenManager {
    /** 单例 */
    private static volatile AccessTokenManager manager;
    /** accessToken */
    private AccessToken clientToken, loginToken;
    private Context mContext;
    private String clientKey = "client", loginKey = "login";

    private AccessTokenManager() {
        clientToken = new AccessToken();
        loginToken = new AccessToken();
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock ensure
     * only one instance is created.
     */
    public static AccessTokenManager getInstance() {
        if (manager == null) {
            synchronized (AccessTokenManager.class) {
                if (manager == null) {
                    manager = new AccessTokenManager();
                }
            }
        }
        return manager;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
        loading();
    }

    /**
     * Reloaded tokens are re-stamped with the current time, so their lifetime counts from this
     * load rather than from when they were first issued.
     */
    private void loading() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
            String loginTokenStr = sp.getString(loginKey, "");
            String clientTokenStr = sp.getString(clientKey, "");
            // This also writes the login token back to preferences; the client branch only sets
            // memory.
            if (!Strings.isNullOrEmpty(loginTokenStr)) this.setLoginAccessToken(new Gson().fromJson(loginTokenStr, AccessTokenResultDO.class));
            if (!Strings.isNullOrEmpty(clientTokenStr)) this.setClientAccessToken(new Gson().fromJson(clientTokenStr, AccessTokenResultDO.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the whole preferences file, so the saved client token goes too, but the in-memory
     * client token stays usable until its expiry.
     */
    public void logout() {
        setLoginAccessToken(null);
        try {
            SharedPreferences sp = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
            sp.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clientAccessToken(final ClientTokenCallHandler  handler) {
        UserCenterService.clientAccessToken(new BaseCallHandler() {
            @Override
            public void complete(Boolean success, Object responseData, BaseError error) {
                // The token is stored only on success with data, but the handler is called in
                // every case.
                if(success && responseData !=null )initClientAccessToken((AccessTokenResultDO)responseData);
                handler.complete(success, responseData, error);
            }
        });
    }

    public void getWxAccessToken(String code, final BaseCallHandler baseCallHandler){
        UserCenterService.getWxAccessToken(code, baseCallHandler);
    }

    public void getAccessToken(String code, final ClientTokenCallHandler handler) {
        UserCenterService.clientAccessToken(code, new BaseCallHandler() {
            @Override
            public void complete(Boolean success, Object responseData, BaseError error) {
                if(success && responseData !=null ) setLoginAccessToken((AccessTokenResultDO)responseData);
                handler.complete(success, responseData, error);
            }
        });
    }

    public void refrshAccessToken(String refresh_token, final ClientTokenCallHandler handler) {
        UserCenterService.refreshAccessToken(refresh_token, new BaseCallHandler() {
            @Override
            public void complete(Boolean success, Object responseData, BaseError error) {
                if(success && responseData !=null ) setLoginAccessToken((AccessTokenResultDO)responseData);
                handler.complete(success, responseData, error);
            }
        });
    }

    /**
     * Unlike setClientAccessToken, this also persists the token, and it accepts null.
     */
    private void initClientAccessToken(AccessTokenResultDO result) {
        clientToken.initAccessToken(result);
        saveToken(clientKey, result);
    }

    public void setLoginAccessToken(AccessTokenResultDO result) {
        loginToken.initAccessToken(result);
        saveToken(loginKey, result);
    }

    public void setClientAccessToken(AccessTokenResultDO result) {
        if (result != null) clientToken.initAccessToken(result);
    }

    public boolean isLoginTokenValid() {
        return loginToken.isValid();
    }

    public boolean isClientTokenValid() {
        return clientToken.isValid();
    }

    public String LoginAuthorization() {
        return loginToken.Authorization();
    }

    public String ClientAuthorization() {
        return clientToken.Authorization();
    }

    private void saveToken(String key, AccessTokenResultDO token) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
            sp.edit().putString(key, new Gson().toJson(token)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved login JSON, not the in-memory token, and does not check expiry; it returns
     * null if nothing is saved or parsing throws.
     */
    public AccessTokenResultDO getToken() {
        AccessTokenResultDO atrdo = null;
        try {
            SharedPreferences sp = mContext.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
            String tokenString = sp.getString(loginKey, null);
            atrdo = new Gson().fromJson(tokenString, AccessTokenResultDO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return atrdo;
    }

    class AccessToken {
        private long createTime;
        private AccessTokenResultDO token;

        public void initAccessToken(AccessTokenResultDO result) {
            createTime = System.currentTimeMillis();
            token = result;
        }

        public boolean isValid() {
            // For example, expires_in 7200 keeps the token valid for 7,200,000 ms after
            // createTime; the long literal keeps the multiplication in long arithmetic.
            return token != null && createTime + token.getExpires_in() * 1000L > System.currentTimeMillis();
        }

        public String Authorization() {
            // Builds a header value such as "Bearer abc123", or returns null once the token is
            // missing or expired.
            return !isValid() ? null : token.getToken_type() + " " + token.getAccess_token();
        }
    }
}
