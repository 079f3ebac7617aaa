package com.galdarix.uhome.usdk.api;

/**
 * The constants are lower-case, so valueOf needs that exact spelling.
 */
public enum OnlyConfigState {
    unconfigurable,// 不可配网
    nearConfigurable,// 近场配网
    configurable;// 可配网
}
