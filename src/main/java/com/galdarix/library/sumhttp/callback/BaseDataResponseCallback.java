/*
 * Turns a raw HTTP string body into a typed result in two parsing steps. The whole body becomes a
 * DataResponse envelope, and on success its data part is parsed again into the class given at
 * construction. Failures reach the callback as exceptions: a transport error as given, an
 * unparsable envelope as a JSONException carrying the body, and an unsuccessful envelope as an
 * Exception whose message is the return code.
 */
package com.galdarix.library.sumhttp.callback;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONException;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.library.sumhttp.response.DataResponse;

public class BaseDataResponseCallback<T> extends StringCallback {

    private Class<T> clazz;
    private IResponseCallback<T> callback;

    public BaseDataResponseCallback(Class<T> clazz, IResponseCallback<T> callback) {
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onError(Response response, final Exception exception) {
        if (callback == null) {
            return;
        }
        callback.onError(exception);
    }

    @Override
    public void onResponse(final Response response, final String data) {
        uSDKLogger.d("HttpResponse ResponseCallControl data = %s", data);

        // Logging happens before this check, so the body is logged even when no callback is set.
        if (callback == null) {
            return;
        }

        DataResponse response1 = JSON.parseObject(data, DataResponse.class);
        if (response1 == null) {
            callback.onError(new JSONException(data));
            return;
        }

        uSDKLogger.d("HttpResponse ResponseCallControl code = %s", response1.getRetCode());

        if (response1.isSuccess()) {
            callback.onSuccess(JSON.parseObject(response1.getData(), clazz));
        } else {
            callback.onError(new Exception(response1.getRetCode()));
        }
    }
}
