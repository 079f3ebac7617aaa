/*
 * Splits the generic completion callback for the basic user-info request into onSuccess and
 * onFailed. Data of any type other than the profile model counts as a failure, even when success
 * is true.
 */
package com.galdarix.user.center.openapi.handler;

import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.HaierStandardUserInfo;

/**
 * 用户基本信息请求的结果（HaierStandardUserInfo），失败时给出BaseError。
 */
public abstract class UserInfoCallHandler implements BaseCallHandler {
    @Override
    public void complete(Boolean success, Object responseData, BaseError error) {
        if (Boolean.TRUE.equals(success) && responseData instanceof HaierStandardUserInfo) {
            onSuccess((HaierStandardUserInfo) responseData);
        } else {
            // Supplies an invalid_response error when none was given, so onFailed always receives
            // a non-null error, including for a success that carried no profile.
            onFailed(error != null ? error : new BaseError("invalid_response", "no HaierStandardUserInfo in the response"));
        }
    }

    public abstract void onSuccess(HaierStandardUserInfo result);

    public abstract void onFailed(BaseError error);
}
