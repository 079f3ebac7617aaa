/*
 * Converts the HTTP outcome into an ICallback result and reports every failure as a uSDKError. The
 * body is parsed into a CommonStringResponse; on success its payload string is parsed into the
 * given class, and otherwise the return code becomes the error code. Unlike the other controls,
 * nothing here catches exceptions, so a failure while parsing the payload or inside the callback
 * propagates out of onResponse.
 */
package com.galdarix.library.sumhttp.callback;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.library.sumhttp.response.CommonStringResponse;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * 网络回调统一处理回调
 */
public class ResponseCallControlV3<T> extends StringCallback {
    private static final int CODE_ERROR_DEFAULT = -1;
    private static final int CODE_ERROR_JSON = -2;
    private final Class<T> clazz;
    private final ICallback<T> callback;

    public ResponseCallControlV3(Class<T> clazz, ICallback<T> callback) {
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onError(final Response response, final Exception exception) {
        uSDKLogger.d("HttpResponse ResponseCallControl exception = %s", exception.toString());
        setError(getCode(response), exception.getMessage());
    }

    @Override
    public void onResponse(final Response response, final String data) {
        uSDKLogger.d("HttpResponse ResponseCallControl data = %s", data);
        final CommonStringResponse commonResponse = JSON.parseObject(data, CommonStringResponse.class);
        if (commonResponse == null) {
            setError(CODE_ERROR_JSON, "parseObject with null result " + data);
            return;
        }
        if (!commonResponse.isSuccess()) {
            int code = CODE_ERROR_DEFAULT;
            final String retInfo = commonResponse.getRetInfo();
            final String retCode = commonResponse.getRetCode();
            // A non-numeric or null return code, for example "A001", leaves code at -1, while the
            // text is still kept as the failure reason.
            try {
                code = Integer.parseInt(retCode);
            } catch (final NumberFormatException ignored) {
            }
            setError(code, retCode, retInfo);
        } else {
            setSuccess(JSON.parseObject(commonResponse.getPayload(), clazz));
        }
    }

    private int getCode(final Response response) {
        // Without a response object the code is -1; otherwise it is the HTTP status, such as 500.
        if (response == null) {
            return -1;
        }
        return response.code();
    }

    private void setSuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    private void setError(int code, String info) {
        setError(code, "", info);
    }

    private void setError(int code, String reason, String retInfo) {
        if (callback != null) {
            final uSDKError error = ErrorConst.getCustomErrorConst(code, CODE_ERROR_DEFAULT, retInfo).toError();
            // The reason is set only when it is non-empty, so the two-argument overload, which
            // passes an empty string, keeps whatever reason toError produced.
            if (!TextUtils.isEmpty(reason)) {
                error.setFailureReason(reason);
            }
            callback.onFailure(error);
        }
    }

}
