package com.galdarix.uhome.uplus.foundation.family;

/**
 * 家庭位置; 成员与插件接口(pluginapi)中的同名类型相同.
 */
public interface FamilyLocation extends com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyLocation {
}
