/*
 * Adds the user's delivery address list to the plugin interface's user info type.
 */
package com.galdarix.uhome.uplus.foundation.user;

import java.util.List;

/**
 * 用户信息; 成员与插件接口(pluginapi)中的同名类型相同, 另带用户的收货地址.
 */
public interface UserInfo extends com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserInfo {

    List<UserAddr> getAddrList();
}
