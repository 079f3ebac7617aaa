package com.galdarix.uhome.uplus.foundation;

/**
 * 用户领域的登录状态.
 */
public enum UpUserLoginState {
    /** 未登录 */
    LOGGED_OUT,
    /** 登录中(正在登录或用缓存的令牌恢复登录) */
    LOGGING_IN,
    /** 已登录 */
    LOGGED_IN,
    /** 退出登录中 */
    LOGGING_OUT
}
