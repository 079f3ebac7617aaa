/*
 * Holds one process-wide flag, false until set. Being volatile, it is readable from any thread
 * without locking.
 */
package com.galdarix.uhome.upcloud.common;

/**
 * 进程级的网络探测开关，由UpCloud初始化时设置。
 */
public class PingConfig {
    public static volatile boolean enablePing = false;

    private PingConfig() {
    }
}
