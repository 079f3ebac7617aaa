/*
 * Singleton that checks the inputs of a scan login, then passes the trimmed code to
 * UserCenterService.confirmQrLogin and maps that call's callback onto UserCenterLoginResult.
 */
package com.galdarix.user.center.code;

import android.content.Context;

import com.galdarix.user.center.service.UserCenterService;

/**
 * 扫码登录：用已登录用户的令牌确认网页端二维码中的登录请求。
 */
public class UserCenterLoginService {
    private static final UserCenterLoginService INSTANCE = new UserCenterLoginService();

    private UserCenterLoginService() {
    }

    public static UserCenterLoginService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 请求已发出时为true；未登录（authorization为空）或二维码内容为空时为false，
     *         此时结果不会再回调，二维码为空时请用户重扫
     */
    public Boolean scanLogin(Context context, String code, String authorization, UserCenterLoginResult result) {
        // Checked first, so a missing token returns false with no callback at all, even when the
        // code is empty too.
        if (authorization == null || authorization.isEmpty()) {
            return false;
        }
        if (code == null || code.trim().isEmpty()) {
            result.retryScanCode();
            return false;
        }
        // The call returns at once and the result arrives later through the lambda, which is why
        // true here means only that the request was sent.
        UserCenterService.confirmQrLogin(code.trim(), (success, responseData, error) -> {
            // Boolean.TRUE.equals treats a null success value as failure.
            if (Boolean.TRUE.equals(success)) {
                result.onResult(true, String.valueOf(responseData));
            } else if (error != null && "invalid_code".equals(error.getError())) {
                result.retryScanCode();
            } else {
                result.onResult(false, error == null ? null : error.getMessage());
            }
        });
        return true;
    }
}
