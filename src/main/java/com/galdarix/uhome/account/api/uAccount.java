/*
 * Passes custom requests and the access token straight to the AccountManager instance, through one
 * eagerly created shared object that keeps no state of its own.
 */
package com.galdarix.uhome.account.api;

import android.content.Context;

import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.request.AccountManager;

/**
 * 账号SDK对外的入口，请求交给AccountManager。
 */
public class uAccount {
    /**
     * Built at class load, so getSingleInstance needs no locking and never returns null.
     */
    private static final uAccount INSTANCE = new uAccount();

    private uAccount() {
    }

    public static uAccount getSingleInstance() {
        return INSTANCE;
    }

    public void sendCustomRequest(Context context, CustomReqInfo reqInfo, IAccountListener callback) {
        AccountManager.getInstance().sendCustomRequest(context, reqInfo, callback);
    }

    public void setAccessToken(String accessToken) {
        AccountManager.getInstance().setAccessToken(accessToken);
    }
}
