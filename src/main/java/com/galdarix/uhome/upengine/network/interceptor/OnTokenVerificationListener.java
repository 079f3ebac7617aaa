/*
 * Called by TokenVerificationInterceptor with the matching retCode, after it has cleared the
 * stored access token.
 */
package com.galdarix.uhome.upengine.network.interceptor;

/**
 * 应答表明令牌失效时回调
 */
public interface OnTokenVerificationListener {
    void onTokenInvalid(String retCode);
}
