package com.galdarix.uhome.uplus.foundation.family;

/**
 * 家庭成员的用户信息; 成员与插件接口(pluginapi)中的同名类型相同.
 */
public interface MemberInfo extends com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo {
}
