package com.galdarix.uhome.uphybrid.util;

/**
 * The name the UpHybrid files log through; it is UpHybridLog, whose initialize and logger it
 * inherits.
 */
public class LOG extends UpHybridLog {
}
