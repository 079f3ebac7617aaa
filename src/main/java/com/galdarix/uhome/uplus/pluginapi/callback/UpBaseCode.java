package com.galdarix.uhome.uplus.pluginapi.callback;

/**
 * Only SUCCESS makes UpBaseResult.isSuccessful true; the other three count as failure.
 */
public enum UpBaseCode {

    SUCCESS,    // 成功
    FAILURE,    // 失败
    INVALID,    // 无效值
    TIMEOUT     // 超时

}
