/*
 * Gives every Nebula class one shared SLF4J logger named "UpNebula", so their output can be
 * filtered under that single name.
 */
package com.galdarix.uhome.nebula.base;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nebula模块的日志入口
 */
public class NebulaLog {
    private static final Logger LOGGER = LoggerFactory.getLogger("UpNebula");

    private NebulaLog() {
    }

    public static Logger logger() {
        return LOGGER;
    }
}
