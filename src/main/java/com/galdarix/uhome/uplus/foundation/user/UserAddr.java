/*
 * Adds the address id to the plugin interface's address type.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * 用户的一个收货地址; 成员与插件接口(pluginapi)中的同名类型相同.
 */
public interface UserAddr extends com.galdarix.uhome.uplus.pluginapi.userdomain.user.UserAddr {

    String getAddrId();
}
