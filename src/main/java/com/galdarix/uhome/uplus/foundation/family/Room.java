package com.galdarix.uhome.uplus.foundation.family;

/**
 * 房间; 成员与插件接口(pluginapi)中的同名类型相同.
 */
public interface Room extends com.galdarix.uhome.uplus.pluginapi.userdomain.family.Room {
}
