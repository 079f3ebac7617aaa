/*
 * Pair of callbacks that UserCenterLoginService.scanLogin reports through.
 */
package com.galdarix.user.center.code;

/**
 * 扫码登录的结果：onResult给出是否成功和说明；二维码失效或无法识别时retryScanCode请用户重扫。
 */
public interface UserCenterLoginResult {
    void onResult(Boolean success, String message);

    void retryScanCode();
}
