package com.galdarix.uhome.cam.net;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one request to the camera cloud (ConnectService): onSuccess gets the parsed body,
 * onFailure an HTTP status (or -1 when nothing came back) and the transport error, if any.
 */
public abstract class BaseCallBack<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, IOException e);

    /**
     * The type the body is parsed into: the type argument of the (anonymous) subclass, or null for
     * a raw callback, where the request chooses its own result class.
     */
    public Type getResultType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseCallBack.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type t = c.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return null;
    }
}
