package com.galdarix.uhome.upinit.annotation;

/**
 * Kind of an init item: components are set up before kits.
 */
public enum InitType {
    COMPONENT,
    KIT
}
