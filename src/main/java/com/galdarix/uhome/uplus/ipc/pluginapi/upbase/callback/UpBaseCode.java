package com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback;

/**
 * Only SUCCESS counts as success in UpBaseResult, and every other value means failure.
 */
public enum UpBaseCode {
    SUCCESS, // 成功
    FAILURE, // 失败
    INVALID, // 参数非法
    TIMEOUT // 超时
}
