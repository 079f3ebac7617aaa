/*
 * Works like ResponseCallControl, but the body is a TypedResponse envelope and the callback's type
 * argument may be a plain class, a List or a Map. The type argument is read by reflection into
 * three classes, and parseToBean picks a matching TypeReference. handleTypedResponse then delivers
 * the data on success, or turns the return code and info into an ApiException through ErrorUtil.
 * Every failure, including an exception thrown by the callback's onSuccess, ends in the callback's
 * onError.
 */
package com.galdarix.library.sumhttp.callback;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.TypeReference;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.library.sumhttp.response.TypedResponse;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 网络回调统一处理回调
 */
public class ResponseCallControlV2<T> extends StringCallback {
    private final IResponseCallback<T> callback;

    public ResponseCallControlV2(IResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(final Response response, final Exception exception) {
        uSDKLogger.d("HttpResponse ResponseCallControl exception = %s", exception.toString());
        if (callback != null) {
            callback.onError(exception);
        }
    }

    @Override
    public void onResponse(final Response response, final String data) {
        uSDKLogger.d("HttpResponse ResponseCallControl data = %s", data);
        try {
            //对Class<T> 做解析
            Class<?>[] clazzParameter = getParameterizedTypeClass(callback);
            parseToBean(data, clazzParameter);
        } catch (Exception e) {
            uSDKLogger.e("HttpResponse ResponseCallControl", e);
            onError(e);
        }
    }

    private <E, K, V> void parseToBean(String data, Class<?>[] clazzParameter) {
        // The classes from the array are passed to the TypeReference constructor to fill the type
        // variables of the anonymous subclass in order: T alone, E for List, then K and V for Map.
        if (clazzParameter[1] == null) {
            TypedResponse<T> response = JSON.parseObject(data, new TypeReference<TypedResponse<T>>(clazzParameter[0]) {
            });
            handleTypedResponse(response);
        } else if (clazzParameter[1] == List.class) {
            TypedResponse<List<E>> response = JSON.parseObject(data, new TypeReference<TypedResponse<List<E>>>(clazzParameter[0]) {
            });
            handleTypedResponse(response);
        } else if (clazzParameter[1] == Map.class) {
            TypedResponse<Map<K, V>> response = JSON.parseObject(data, new TypeReference<TypedResponse<Map<K, V>>>(clazzParameter[0], clazzParameter[2]) {
            });
            handleTypedResponse(response);
        } else {
            // Any other generic type, such as Set<User>, is reported as an
            // IllegalArgumentException naming the raw class, and nothing is parsed.
            onError(new IllegalArgumentException("type = " + clazzParameter[1].getName()));
        }
    }

    private void handleTypedResponse(TypedResponse<?> response) {
        // A body that parses to null makes this throw NullPointerException, which onResponse
        // catches and reports.
        if (response.isSuccess()) {
            if (callback != null) {
                @SuppressWarnings("unchecked")
                final T data = (T) response.getData();
                callback.onSuccess(data);
            }
        } else {
            final uSDKError ukError = ErrorUtil.http2Error(response.getRetCode(), response.getRetInfo());
            onError(new ApiException(ukError));

        }
    }

    /**
     * Private overload used by every failure path here; unlike the overriding onError(Response,
     * Exception), it does not log.
     */
    private void onError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    private Class<?>[] getParameterizedTypeClass(IResponseCallback<T> request) {
        final Class<?>[] back = new Class[3];
        Class<?> thisClass = request.getClass();
        Type[] types = thisClass.getGenericInterfaces();
        if (types[0] instanceof ParameterizedType) {
            Type[] tmp = ((ParameterizedType) types[0]).getActualTypeArguments();
            if (tmp.length > 0) {
                Type collection = tmp[0];
                if (collection instanceof ParameterizedType) {
                    // The first type argument goes to slot 0 and a second one to slot 2, so Map<K, V> gives {K, Map, V}.
                    final Type[] collectionArgs = ((ParameterizedType) collection).getActualTypeArguments();
                    final Type actualTypeArgument = collectionArgs[0];
                    // A nested argument such as List<List<User>> fails this cast with
                    // ClassCastException, which reaches the callback through onResponse.
                    back[0] = (Class) actualTypeArgument;
                    if (collectionArgs.length > 1) {
                        back[2] = (Class) collectionArgs[1];
                    }

                    final Type type = ((ParameterizedType) collection).getRawType();
                    back[1] = (Class) type;
                } else {
                    back[0] = (Class) tmp[0];
                }

            }
        }
        return back;
    }

}
