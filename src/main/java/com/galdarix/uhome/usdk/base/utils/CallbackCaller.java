/*
 * Delivers results to SDK callbacks, mostly on the Android main thread. The success and failure
 * variants run the callback inline when already on the main looper and otherwise post it through
 * UIPoster. The simpleCallback variants always post, and the on* variants always run on the
 * caller's thread. Null callbacks are logged with a short caller stack and dropped, while null
 * results or errors are logged but still delivered. makeProxyCallback and convert adapt callbacks
 * to other interface shapes.
 */
package com.galdarix.uhome.usdk.base.utils;

import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public class CallbackCaller {

    /**
     * Hook that the overloads taking it run right after the callback, on the same thread.
     */
    public interface AfterCallbackCall {

        public void doAfter();

    }

    public static <T> void success(final ICallback<T> callback, final T result) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.successCallback %s with null callback", getLastStack());
            return;
        }

        if (result == null) {
            uSDKLogger.w("CallbackUtils.successCallback %s with null result", getLastStack());
        }

        // Comparing loopers decides the thread: from a worker thread the call is queued on the
        // main thread, and this method returns before the callback runs.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIPoster.getInstance().post(() -> callback.onSuccess(result));
        } else {
            callback.onSuccess(result);
        }
    }

    public static <T> void success(final ICallback<T> callback, final T result,
                                   final AfterCallbackCall call) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.successCallback %s with null callback", getLastStack());
            return;
        }

        if (result == null) {
            uSDKLogger.w("CallbackUtils.successCallback %s with null result", getLastStack());
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            // onSuccess and doAfter share one posted task, so doAfter follows the callback in the
            // posted case too.
            UIPoster.getInstance().post(() -> {
                callback.onSuccess(result);
                if (call != null) {
                    call.doAfter();
                }
            });
        } else {
            callback.onSuccess(result);
            if (call != null) {
                call.doAfter();
            }
        }
    }

    public static <T> void failure(final ICallback<T> callback, final uSDKError err) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.failureCallback %s with null callback", getLastStack());
            return;
        }

        if (err == null) {
            uSDKLogger.w("CallbackUtils.failureCallback %s with null error", getLastStack());
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIPoster.getInstance().post(() -> callback.onFailure(err));
        } else {
            callback.onFailure(err);
        }
    }

    public static <T> void failure(final ICallback<T> callback, final uSDKError err,
                                   final AfterCallbackCall call) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.failureCallback %s with null callback", getLastStack());
            return;
        }

        if (err == null) {
            uSDKLogger.w("CallbackUtils.failureCallback %s with null error", getLastStack());
        }

        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIPoster.getInstance().post(() -> {
                callback.onFailure(err);
                if (call != null) {
                    call.doAfter();
                }
            });
        } else {
            callback.onFailure(err);
            if (call != null) {
                call.doAfter();
            }
        }
    }

    /**
     * Unlike success and failure, this hands the call to UIPoster without checking the current
     * looper.
     */
    public static void simpleCallback(final ISimpleCallback callback, final ErrorConst ec) {

        if (callback == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null callback", getLastStack());
            return;
        }

        if (ec == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null error", getLastStack());
        }

        UIPoster.getInstance().post(() -> callback.onCallback(ec));
    }

    public static void simpleCallback(final SimpleCallback callback, final uSDKError err) {

        if (callback == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null callback", getLastStack());
            return;
        }

        if (err == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null error", getLastStack());
        }

        UIPoster.getInstance().post(() -> callback.onCallback(err));
    }

    /**
     * Synchronous counterpart of simpleCallback: the callback runs on the calling thread before
     * this returns.
     */
    public static void onSimpleCallback(final ISimpleCallback callback, final ErrorConst ec) {

        if (callback == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null callback", getLastStack());
            return;
        }

        if (ec == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback %s with null error", getLastStack());
        }

        callback.onCallback(ec);
    }

    /**
     * These three only skip a null callback; they neither switch threads nor log the caller stack.
     */
    public static <R> void onSuccess(final ICallback<R> callback, R result) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.onSuccess with null callback");
            return;
        }

        callback.onSuccess(result);
    }

    public static void onFailure(final ICallback callback, uSDKError err) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.onFailure with null callback stack");
            return;
        }

        callback.onFailure(err);
    }

    public static void onCallback(final ISimpleCallback callback, final ErrorConst ec) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.simpleCallback with null callback");
            return;
        }

        callback.onCallback(ec);
    }

    /**
     * Shared source of the caller-stack text used in the null warnings; passes a depth of 5 to the
     * logger.
     */
    protected static String getLastStack() {
        return uSDKLogger.getLastStack(5);
    }


    /**
     * Builds a dynamic proxy of interface cls whose calls are forwarded to callback, which must
     * implement that interface for Method.invoke to accept it.
     */
    public static <T> T makeProxyCallback(final Object callback, Class<?> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls},
                (proxy, method, args) -> {
                    if (callback == null) {
                        uSDKLogger.w("Target callback is null, proxy method: %s, args: %s", method.getName(), args);
                        return null;
                    }

                    // equals, hashCode, toString and other Object methods go straight through on
                    // any thread.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(callback, args);
                    }

                    // On the main thread the real return value comes back; otherwise the call is
                    // posted and null is returned at once, so only void methods behave the same
                    // from both threads.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        return method.invoke(callback, args);
                    } else {
                        UIPoster.getInstance().post(() -> {
                            // Exceptions thrown by the target inside the posted task are only
                            // printed and never reach the original caller.
                            try {
                                method.invoke(callback, args);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    return null;
                });
    }

    /**
     * Adapts a SimpleCallback to ICallback: any success value is discarded and reported as
     * RET_USDK_OK, while a failure passes its error through unchanged.
     */
    public static <T> ICallback<T> convert(final SimpleCallback callback) {
        return new ICallback<T>() {

            @Override
            public final void onSuccess(T obj) {
                callback.onCallback(ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public final void onFailure(uSDKError err) {
                 callback.onCallback(err);
            }
        };
    }

}
