/*
 * Clears every cookie held by the WebView CookieManager and flushes so the removal is written to
 * storage.
 */
package com.galdarix.user.center.OAuth;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 授权网页的辅助操作
 */
public class AuthActivity {
    private AuthActivity() {
    }

    /**
     * 清除WebView中保存的cookie，下次授权需要重新登录
     */
    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the removal runs asynchronously and gives no completion notice.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
