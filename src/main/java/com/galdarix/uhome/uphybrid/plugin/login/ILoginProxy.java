/*
 * Callback that hands WebView login user information to native code.
 */
package com.galdarix.uhome.uphybrid.plugin.login;

public interface ILoginProxy {

    /**
     * 当WebView通过登录插件将登录用户信息分发给原生时回调。
     *
     * @param params WebView传入的登录用户信息。
     */
    void onLoginSuccess(String params);

}
