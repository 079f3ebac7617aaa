package com.galdarix.uhome.usdk.base.annotation;

/**
 * Keep SmartDevice module, that can not confuse ReflectHelper#findMethod
 */
public @interface KeepSmartDevice {
}
