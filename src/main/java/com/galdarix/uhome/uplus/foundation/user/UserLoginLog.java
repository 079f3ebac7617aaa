package com.galdarix.uhome.uplus.foundation.user;

/**
 * 一条登录日志.
 */
public interface UserLoginLog {
}
