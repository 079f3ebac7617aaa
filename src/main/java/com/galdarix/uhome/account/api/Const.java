/*
 * Constants only; the private constructor stops the class from being instantiated.
 */
package com.galdarix.uhome.account.api;

/**
 * 账号SDK的常量
 */
public final class Const {
    /**
     * 账号服务一律以HTTPS访问
     */
    public static final boolean IS_HTTPS = true;

    private Const() {
    }
}
