package com.galdarix.uhome.uplus.kit.upluskit.entity;

/**
 * 资源开关配置: 与 application.entity.UpResourceToggle 是同一配置, 这里沿用它的字段.
 */
public class UpResourceToggle extends com.galdarix.uhome.uplus.application.entity.UpResourceToggle {
}
