/*
 * Parses the whole HTTP body straight into the type argument of the callback's implementing class,
 * found by reflection, and hands the object to onSuccess. Anything thrown on the way, including by
 * onSuccess itself, is logged and passed to the same callback's onError.
 */
package com.galdarix.library.sumhttp.callback;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络回调统一处理回调
 */
public class ResponseCallControl<T> extends StringCallback {
    private IResponseCallback<T> callback;

    public ResponseCallControl(IResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Response response, final Exception exception) {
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
            Class<T> clazz = getParameterizedTypeClass(callback);
            if (callback != null) {
                callback.onSuccess(JSON.parseObject(data, clazz));
            }
        } catch (Exception e) {
            uSDKLogger.d("HttpResponse ResponseCallControl e = %s", e.toString());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Reads the first interface declared directly on the callback's runtime class, so an anonymous
     * new IResponseCallback<User>() {} yields User.class. It returns null when that interface is
     * not parameterized. It throws ArrayIndexOutOfBoundsException when the class declares no
     * interfaces itself, and ClassCastException when the argument is itself generic, such as
     * List<User>; onResponse catches both.
     */
    private Class<T> getParameterizedTypeClass(IResponseCallback<T> request) {
        Class<?> thisClass = request.getClass();
        Type[] types = thisClass.getGenericInterfaces();
        if (types[0] instanceof ParameterizedType) {
            Type[] tmp = ((ParameterizedType) types[0]).getActualTypeArguments();
            if (tmp.length > 0) {
                return (Class) tmp[0];
            }
        }
        return null;
    }

}
