/*
 * Holds one AB-test entry's name and type as public fields with no defaults.
 */
package com.galdarix.uhome.uplus.application.entity;

/**
 * AB测试插件名单
 */
public class AbTestToggle {

    public String name;
    public String type;
}
