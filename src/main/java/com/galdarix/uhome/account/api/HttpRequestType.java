/*
 * Plain int codes, not an enum; POST is 0, CustomReqInfo's default.
 */
package com.galdarix.uhome.account.api;

/**
 * 自定义请求的HTTP方法
 */
public final class HttpRequestType {
    public static final int POST = 0;

    public static final int GET = 1;

    public static final int DELETE = 2;

    private HttpRequestType() {
    }
}
