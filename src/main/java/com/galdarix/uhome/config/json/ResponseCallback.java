/*
 * Typed response callback: parseResponse converts a response to a uSDKError and forwards both to
 * onCompleted.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public interface ResponseCallback<T extends BasicResp> {

    /**
     * onCompleted is the only abstract method, so implementers, lambdas included, supply just that
     * method and reuse this conversion.
     */
    default void parseResponse(T response) {
        onCompleted(response, ErrorUtil.resp2Error(response));
    }

    /**
     * 请求完成时的回调。
     *
     * @param error 由响应转换得到的错误
     */
    void onCompleted(T resp, uSDKError error);
}
