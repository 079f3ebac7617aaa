/*
 * Turns the generic completion callback into onSuccess and onFailed for token requests. Only a
 * successful result whose data is an AccessToken reaches onSuccess.
 */
package com.galdarix.user.center.openapi.handler;

import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.AccessToken;

/**
 * 令牌类请求的结果：成功时给出令牌（AccessToken），失败时给出BaseError。
 */
public abstract class ClientTokenCallHandler implements BaseCallHandler {
    @Override
    public void complete(Boolean success, Object responseData, BaseError error) {
        if (Boolean.TRUE.equals(success) && responseData instanceof AccessToken) {
            onSuccess((AccessToken) responseData);
        } else {
            // A failure without an error, or a success whose data is not an AccessToken, gets an
            // invalid_response error, so onFailed never receives null.
            onFailed(error != null ? error : new BaseError("invalid_response", "no AccessToken in the response"));
        }
    }

    public abstract void onSuccess(AccessToken result);

    public abstract void onFailed(BaseError error);
}
