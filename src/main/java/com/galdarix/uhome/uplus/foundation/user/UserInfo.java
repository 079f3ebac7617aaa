package com.galdarix.uhome.uplus.foundation.user;

/**
 * 用户信息; 成员与插件接口(pluginapi)中的同名类型相同.
 */
public interface UserInfo extends com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserInfo {
}
