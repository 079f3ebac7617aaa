package com.galdarix.uhome.uplus.foundation.user;

/**
 * 用户登录过的一个终端.
 */
public interface UserTerm {
}
