/*
 * Inserts the login token, unencoded, into an mpaas tvAuthorization address and asks VirtualDomain
 * to open it.
 */
package com.galdarix.uhome.uplus.binding;

import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * 跳转扫码登录页面
 */
public class QrLoginLauncher {

    private static final String URL_QR_LOGIN = "mpaas://tvAuthorization?loginToken=%s";

    /**
     * 跳转扫码登录页面
     *
     * @param loginToken 登录token
     */
    public static void launch(String loginToken) {
        // String.format writes a null token as the text "null".
        String url = String.format(URL_QR_LOGIN, loginToken);
        VirtualDomain.getInstance().goToPage(url);
    }
}
