/*
 * Runs one device's logic in an embedded V8 JavaScript runtime that lives on its own looper
 * thread. `start` creates that thread, the runtime and the injected `console` and `updevice`
 * objects. `createDevice` and the attribute, operation and analysis calls are scheduled onto the
 * thread's looper, and their results are observed on the Android main thread. Scripts call back
 * into Java through the `updevice` bridge to read device info, run operations and register one
 * change listener, which the analysis methods later invoke. `setup` must run before `start`, and
 * the looper-based calls need the looper that the engine thread sets.
 */
package com.galdarix.uhome.updevice.device.logic;

import android.os.Looper;
import android.text.TextUtils;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JavaScriptDeviceEngine implements UpDeviceEngine {

    /**
     * Sentinel emitted by the analysis observables, because an RxJava 2 observable cannot emit
     * null.
     */
    private static final Object EMPTY_OBJECT = new Object();

    /**
     * Guarded by this object's monitor: it is written through `setStatus` and read through
     * `status()`, and both are synchronized, as are `start` and `stop`.
     */
    private UpDeviceEngine.Status status = Status.STOP;

    private String deviceId;
    private String typeName;
    private String uPlusId;

    private boolean debug;

    private UpDeviceEngine.StatusListener statusListener;
    private UpDeviceEngine.DeviceCallback deviceCallback;
    /**
     * Package-private so the bridge callbacks and other code in this package can reach it; the
     * bridge reads it at call time, so a null proxy gives scripts no answer or no operation.
     */
    UpDeviceEngine.DeviceProxy deviceProxy;
    /**
     * Looper of the engine thread; it stays null until that thread has run `Looper.prepare`.
     */
    private Looper looper;

    /**
     * Created on the engine thread, and used only from work scheduled on that thread's looper.
     */
    V8 v8;
    /**
     * The single JS listener kept across calls; the engine owns this handle until it is replaced,
     * unsubscribed or released with its runtime.
     */
    V8Function deviceChangeListener;

    /**
     * Java implementations behind the JS `updevice` object; each reads its arguments by position
     * and releases the V8 object handles it took from the argument array.
     */
    private UpDeviceJs upDeviceJs = new UpDeviceJs() {

        @Override
        public JavaVoidCallback getDeviceInfo() {
            // Expected JS arguments are (success, failure, deviceId); when `deviceProxy` is null
            // neither callback is called.
            return (v8Object, v8Array) -> {
                V8Object successCallback = v8Array.getObject(0);
                V8Object failureCallback = v8Array.getObject(1);
                String deviceId = v8Array.getString(2);
                if (deviceProxy != null) {
                    JSONObject jsonObject = deviceProxy.getDeviceInfo(deviceId);
                    if (jsonObject != null) {
                        // The casts assume the script passed functions in both callback positions.
                        invokeCallbackFunction(v8Object, (V8Function) successCallback, JavaScriptError.SUCCESS, jsonObject);
                    } else {
                        invokeCallbackFunction(v8Object, (V8Function) failureCallback, JavaScriptError.DEVICE_NOT_EXIST, null);
                    }
                }
                // Handles returned by `getObject` are owned by Java and are released on every
                // path.
                release(successCallback);
                release(failureCallback);
            };
        }

        @Override
        public JavaVoidCallback execDeviceOperation() {
            return (v8Object, v8Array) -> {
                V8Object successCallback = v8Array.getObject(0);
                V8Object failureCallback = v8Array.getObject(1);
                String deviceId = v8Array.getString(2);
                V8Object varCommands = v8Array.getObject(3);
                String groupName = v8Array.getString(4);

                // Arguments are (success, failure, deviceId, commands, groupName); only the
                // snapshot `proxy` is null-checked, and the call below reads the field again.
                DeviceProxy proxy = deviceProxy;
                try {
                    if (proxy != null) {
                        // The JS commands object is serialized to JSON and then flattened into a
                        // map of strings for the proxy.
                        String commandString = JavaScriptHelper.v8Object2JsonString(v8, varCommands);
                        Map<String, String> commandsMap = UpJsonHelper.generateAttributeMap(new JSONObject(commandString));
                        UpStringResult result = deviceProxy.executeOperation(deviceId, groupName, commandsMap);
                        if (result.isSuccess()) {
                            invokeCallbackFunction(v8Object, (V8Function) successCallback, JavaScriptError.SUCCESS, null);
                        } else {
                            JavaScriptError error;
                            // Maps the proxy error to a script error code: INVALID gives
                            // EXEC_INVALID, TIMEOUT gives EXEC_TIMEOUT, and any other error gives
                            // EXEC_FAIL.
                            switch (result.getError()) {
                                case INVALID:
                                    error = JavaScriptError.EXEC_INVALID;
                                    break;
                                case TIMEOUT:
                                    error = JavaScriptError.EXEC_TIMEOUT;
                                    break;
                                default:
                                    error = JavaScriptError.EXEC_FAIL;
                            }
                            // The proxy's result data goes to the script as `retData` alongside
                            // the error code.
                            invokeCallbackFunction(v8Object, (V8Function) failureCallback, error, result.getData());
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse failure of the commands, reaches the
                    // script as DEVICE_NOT_EXIST.
                    UpDeviceLog.error(e.getMessage(), e);
                    invokeCallbackFunction(v8Object, (V8Function) failureCallback, JavaScriptError.DEVICE_NOT_EXIST, null);
                }
                release(successCallback);
                release(failureCallback);
                release(varCommands);
            };
        }

        @Override
        public JavaVoidCallback subscribeDeviceChange() {
            return (v8Object, v8Array) -> {
                V8Object successCallback = v8Array.getObject(0);
                V8Object failureCallback = v8Array.getObject(1);
                String deviceId = v8Array.getString(2);
                V8Object changeListener = v8Array.getObject(3);
                try {
                    // A subscription is accepted only for this engine's own device id, and only
                    // when the listener is a function.
                    if (TextUtils.equals(JavaScriptDeviceEngine.this.getDeviceId(), deviceId)
                            && changeListener instanceof V8Function) {
                        // The previous listener is released first, so at most one listener handle
                        // is held.
                        release(deviceChangeListener);
                        deviceChangeListener = (V8Function) changeListener;
                        if (successCallback instanceof V8Function) {
                            invokeCallbackFunction(v8Object, (V8Function) successCallback, JavaScriptError.SUCCESS, null);
                        }
                    } else {
                        if (failureCallback instanceof V8Function) {
                            invokeCallbackFunction(v8Object, (V8Function) failureCallback, JavaScriptError.DEVICE_NOT_EXIST, null);
                        }
                    }
                } catch (Exception e) {
                    UpDeviceLog.error(e.getMessage(), e);
                }
                release(successCallback);
                release(failureCallback);
                // The listener handle stays alive only when it became the stored listener;
                // otherwise it is released like the other arguments.
                if (changeListener != deviceChangeListener) {
                    release(changeListener);
                }
            };
        }

        @Override
        public JavaVoidCallback unsubscribeDeviceChange() {
            return (v8Object, v8Array) -> {
                V8Object successCallback = v8Array.getObject(0);
                V8Object failureCallback = v8Array.getObject(1);
                String deviceId = v8Array.getString(2);

                try {
                    // The stored listener is dropped only when the id matches this engine's
                    // device; for a foreign id the failure callback is called instead.
                    if (TextUtils.equals(JavaScriptDeviceEngine.this.getDeviceId(), deviceId)) {
                        release(deviceChangeListener);
                        deviceChangeListener = null;
                        if (successCallback instanceof V8Function) {
                            invokeCallbackFunction(v8Object, (V8Function) successCallback, JavaScriptError.SUCCESS, null);
                        }
                    } else {
                        if (failureCallback instanceof V8Function) {
                            invokeCallbackFunction(v8Object, (V8Function) failureCallback, JavaScriptError.DEVICE_NOT_EXIST, null);
                        }
                    }
                } catch (Exception e) {
                    UpDeviceLog.error(e.getMessage(), e);
                }
                release(successCallback);
                release(failureCallback);
            };
        }
    };

    /**
     * Wraps the script's device entry points; it gets the runtime and looper once the engine
     * thread has created them.
     */
    private final JavaScriptDeviceFunction function = new JavaScriptDeviceFunction();

    final String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Synchronized so that writes from the engine thread and from callers are seen by every reader
     * of `status()`.
     */
    private synchronized void setStatus(Status status) {
        this.status = status;
    }

    private void changeStatus(UpDeviceEngine.Status status) {
        setStatus(status);
        // `status()` is read right away, so the listener later receives the value current at this
        // call, delivered on the main thread.
        Observable.just(status()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (statusListener != null) {
                        statusListener.onEngineStatusChanged(value);
                    }
                });
    }

    @Override
    public void setup(UpLegacyDevice upDevice,
                      UpDeviceEngine.StatusListener statusListener,
                      UpDeviceEngine.DeviceCallback deviceCallback,
                      UpDeviceEngine.DeviceProxy deviceProxy) {
        // Copies the device identity used for the thread name, for `createDevice` and for matching
        // ids in the bridge, so this must run before `start`.
        this.deviceId = upDevice.deviceId();
        this.typeName = upDevice.getDeviceType().getTypeName();
        this.uPlusId = upDevice.uplusId();
        this.statusListener = statusListener;
        this.deviceCallback = deviceCallback;
        this.deviceProxy = deviceProxy;
    }

    @Override
    public synchronized void start() {
        // Only a stopped engine starts; a repeated `start` while the engine is running does
        // nothing.
        if (status == Status.STOP) {
            changeStatus(Status.START);

            // Each start spawns a new thread named after the device id.
            new Thread("DEThread-" + deviceId) {
                @Override
                public void run() {
                    // Binds a looper to this thread, so that work scheduled with
                    // `AndroidSchedulers.from(looper)` runs on the same thread that created the V8
                    // runtime.
                    Looper.prepare();

                    looper = Looper.myLooper();
                    prepareRuntime();
                    function.setRuntime(v8);
                    function.setLooper(looper);
                    // Local copy, so the runtime released below is this thread's own even if a
                    // later start replaces the `v8` field.
                    V8 runtime = v8;
                    boolean stopped;
                    // Closes the race with `stop`: if `stop` ran while `looper` was still null it
                    // could not quit the loop, so the STOP status is seen here and the loop is
                    // skipped; a later `stop` sees WAITING and a non-null looper and quits it.
                    synchronized (JavaScriptDeviceEngine.this) {
                        stopped = status() == Status.STOP;
                        if (!stopped) {
                            setStatus(Status.WAITING);
                        }
                    }

                    if (!stopped) {
                        Looper.loop();
                    }
                    // Runs after the loop quits or is skipped, so the runtime is always released
                    // on its own thread.
                    releaseRuntime(runtime);
                }
            }.start();
        }
    }

    private void prepareRuntime() {
        v8 = V8.createV8Runtime();
        try {
            injectConsole();
            injectUpDevice();
        } catch (Exception e) {
            UpDeviceLog.error(e.getMessage(), e);
        }
    }

    private void releaseRuntime(V8 runtime) {
        V8Function listener = deviceChangeListener;
        // The stored listener is freed only when it belongs to the runtime being released, so a
        // listener from a newer runtime is not freed.
        if (listener != null && listener.getRuntime() == runtime) {
            listener.release();
            deviceChangeListener = null;
        }
        runtime.release(false);
    }

    private static void release(V8Object object) {
        if (object != null) {
            object.release();
        }
    }

    private void injectConsole() {
        // Builds a global `console` whose log, info, warn and error methods are Java callbacks.
        V8Object console = new V8Object(v8);
        v8.add("console", console);

        ConsoleJs consoleJs = new ConsoleJsImpl();
        console.registerJavaMethod(consoleJs.log(), "log");
        console.registerJavaMethod(consoleJs.info(), "info");
        console.registerJavaMethod(consoleJs.warn(), "warn");
        console.registerJavaMethod(consoleJs.error(), "error");
        // Only the Java-side handle is released; the global still references the object.
        console.release();
    }

    private void injectUpDevice() {
        // Exposes the bridge as the global `updevice`, whose four methods map to the `upDeviceJs`
        // callbacks.
        V8Object updevice = new V8Object(v8);
        v8.add("updevice", updevice);
        updevice.registerJavaMethod(upDeviceJs.getDeviceInfo(), "getDeviceInfo");
        updevice.registerJavaMethod(upDeviceJs.execDeviceOperation(), "execDeviceOperation");
        updevice.registerJavaMethod(upDeviceJs.subscribeDeviceChange(), "subscribeDeviceChange");
        updevice.registerJavaMethod(upDeviceJs.unsubscribeDeviceChange(), "unsubscribeDeviceChange");
        updevice.release();
    }

    @Override
    public synchronized void stop() {
        if (status != Status.STOP) {
            // Quitting the looper ends `Looper.loop` on the engine thread, which then releases the
            // runtime.
            if (looper != null) {
                looper.quit();
            }

            changeStatus(Status.STOP);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
        // The flag is also forwarded to `function`, which logs on its own.
        function.setDebug(isDebug);
    }

    @Override
    public synchronized UpDeviceEngine.Status status() {
        return status;
    }

    @Override
    public void createDevice(UpDeviceCallback<Boolean> callback) {
        // CREATING is set before the script runs; the outcome then moves the status to WORKING, or
        // back to WAITING on a false result or an error.
        changeStatus(Status.CREATING);

        // Two separate callbacks with the same behaviour: one serves as the device's ongoing
        // listener and one as the create result.
        JavaCallback deviceListener = javaScriptDeviceCallback();
        JavaCallback createCallback = javaScriptDeviceCallback();

        // The script call runs on the engine looper, and the result is handled on the main thread.
        function.createDevice(deviceId, typeName, uPlusId, deviceListener, createCallback)
                .subscribeOn(AndroidSchedulers.from(looper))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UpDeviceLog.info("createJavaScriptDevice['" + deviceId + "'] -> " + value);
                    if (value) {
                        changeStatus(Status.WORKING);
                    } else {
                        changeStatus(Status.WAITING);
                    }

                    callback.invoke(value);
                }, throwable -> {
                    // An error counts as a failed creation, so the caller receives false.
                    UpDeviceLog.error(throwable.getMessage(), throwable);
                    changeStatus(Status.WAITING);
                    callback.invoke(false);
                });
    }

    private JavaCallback javaScriptDeviceCallback() {
        // Called by the script with the result object as its first argument; attributes and alarms
        // are each posted to the main thread for `deviceCallback`.
        return (v8Object, v8Array) -> {
            V8Object resultObject = v8Array.getObject(0);
            UpAttrAlarmResult result = JavaScriptHelper.parseAttrAlarmResult(resultObject);
            if (null != result) {
                List<UpAttribute> list = result.getAttrList();
                // This callback already runs on the engine thread; the main-thread hop keeps
                // `deviceCallback` updates on the UI thread.
                Observable.just(list).subscribeOn(AndroidSchedulers.from(looper))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(attrList -> {
                            if (deviceCallback != null && attrList != null) {
                                deviceCallback.updateAttrList(attrList);
                            }
                        });

                List<UpAlarm> alarms = result.getAlarmList();
                // The alarm update is posted only when the parsed result has an alarm list.
                if (alarms != null) {
                    Observable.just(alarms).subscribeOn(AndroidSchedulers.from(looper))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(alarmList -> {
                                if (deviceCallback != null && alarmList != null) {
                                    deviceCallback.updateAlarmList(alarmList);
                                }
                            });
                }

                if (debug) {
                    // In debug mode both the raw JSON and the parsed result are logged, which
                    // helps compare them.
                    String data = JavaScriptHelper.v8Object2JsonString(v8, resultObject);
                    UpDeviceLog.info("deviceListener/createCallback['" + deviceId + "'] JSON-> " + data);
                    UpDeviceLog.info("deviceListener/createCallback['" + deviceId + "'] RESULT-> " + result);
                }
            }

            // Returning null gives the script `undefined`.
            return null;
        };
    }

    @Override
    public void setAttr(UpDeviceCallback<UpAttrAlarmResult> callback, UpAttribute... attrs) {
        // The caller's callback goes to `function.setAttr`; here it is invoked only on an error,
        // with FAILURE and the error message.
        function.setAttr(callback, attrs).subscribeOn(AndroidSchedulers.from(looper))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UpDeviceLog.info("setAttr['" + deviceId + "'] completed.");
                }, throwable -> {
                    UpDeviceLog.error(throwable.getMessage(), throwable);
                    if (callback != null) {
                        callback.invoke(new UpAttrAlarmResult(UpDeviceError.FAILURE, throwable.getMessage()));
                    }
                });
    }

    @Override
    public void setGroupAttrList(UpDeviceCallback<UpAttrAlarmResult> callback, String groupName, UpAttribute... attrs) {
        // Same pattern as `setAttr`, with the group name passed through to the script.
        function.setGroupAttrList(callback, groupName, attrs)
                .subscribeOn(AndroidSchedulers.from(looper))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UpDeviceLog.info("setGroupAttr['" + deviceId + "'] completed.");
                }, throwable -> {
                    UpDeviceLog.error(throwable.getMessage(), throwable);
                    if (callback != null) {
                        callback.invoke(new UpAttrAlarmResult(UpDeviceError.FAILURE, throwable.getMessage()));
                    }
                });
    }

    @Override
    public void operate(UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Same pattern: the callback goes to `function.operate`, and this method invokes it only
        // on an error.
        function.operate(callback).subscribeOn(AndroidSchedulers.from(looper))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UpDeviceLog.info("operate['" + deviceId + "'] completed.");
                }, throwable -> {
                    UpDeviceLog.error(throwable.getMessage(), throwable);
                    if (callback != null) {
                        callback.invoke(new UpAttrAlarmResult(UpDeviceError.FAILURE, throwable.getMessage()));
                    }
                });
    }

    @Override
    public void calculate(UpDeviceCallback<UpCommandResult> callback, boolean isClean) {
        // Unlike the methods above, the result value is handed straight to the callback; on an
        // error the callback gets FAILURE with null data.
        function.calculate(isClean).subscribeOn(AndroidSchedulers.from(looper))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    UpDeviceLog.error("calculate['" + deviceId + "'] -> " + value);
                    if (callback != null) {
                        callback.invoke(value);
                    }
                }, throwable -> {
                    UpDeviceLog.error(throwable.getMessage(), throwable);
                    if (callback != null) {
                        callback.invoke(new UpCommandResult(UpDeviceError.FAILURE, null));
                    }
                });
    }

    @Override
    public void analysisAlarmList(List<UpAlarm> alarmList) {
        // Checked on the caller's thread: nothing is scheduled unless a script has subscribed and
        // a proxy exists.
        if (deviceChangeListener != null && deviceProxy != null) {
            Observable.create(subscriber -> {
                // Device info and alarms are fetched on the engine thread and passed to the
                // listener as (deviceId, deviceJson, alarmArray).
                JSONObject deviceObj = deviceProxy.getDeviceInfo(deviceId);
                JSONArray alarmArray = deviceProxy.getAlarmList(deviceId);
                // With no device info the listener is skipped, and the observable still completes.
                if (deviceObj != null) {
                    if (debug) {
                        UpDeviceLog.info("analysisAlarmList['" + deviceId + "'] JSON-> " + deviceObj);
                    }
                    try {
                        invokeListenerFunction(v8, deviceChangeListener, deviceId, deviceObj, alarmArray);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            }).subscribeOn(AndroidSchedulers.from(looper))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        UpDeviceLog.info("analysisAlarmList['" + deviceId + "'] completed.");
                    }, throwable -> {
                        UpDeviceLog.error(throwable.getMessage(), throwable);
                    });
        }
    }

    @Override
    public void analysisAttributeList(List<UpAttribute> attrList) {
        if (deviceChangeListener != null && deviceProxy != null) {
            Observable.create(subscriber -> {
                // The listener receives only (deviceId, deviceJson); the current device info comes
                // from the proxy.
                JSONObject deviceObj = deviceProxy.getDeviceInfo(deviceId);
                if (deviceObj != null) {
                    if (debug) {
                        UpDeviceLog.info("analysisAttributeList['" + deviceId + "'] JSON-> " + deviceObj);
                    }
                    try {
                        invokeListenerFunction(v8, deviceChangeListener, deviceId, deviceObj);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            }).subscribeOn(AndroidSchedulers.from(looper))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        UpDeviceLog.info("analysisAttributeList['" + deviceId + "'] completed.");
                    }, throwable -> {
                        UpDeviceLog.error(throwable.getMessage(), throwable);
                    });
        }
    }

    @Override
    public void analysisConnectionStatus() {
        if (deviceChangeListener != null && deviceProxy != null) {
            Observable.create(subscriber -> {
                // Same listener call as for attributes, for a connection change.
                JSONObject deviceObj = deviceProxy.getDeviceInfo(deviceId);
                if (deviceObj != null) {
                    if (debug) {
                        UpDeviceLog.info("analysisConnectionStatus['" + deviceId + "'] JSON-> " + deviceObj);
                    }
                    try {
                        invokeListenerFunction(v8, deviceChangeListener, deviceId, deviceObj);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            }).subscribeOn(AndroidSchedulers.from(looper))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        UpDeviceLog.info("analysisConnectionStatus['" + deviceId + "'] completed.");
                        // Runs on the main thread after the listener has finished: the device is
                        // marked RUNNING and a change notification is triggered.
                        deviceCallback.updateDeviceStatus(UpDeviceStatus.RUNNING);
                        deviceCallback.triggerDeviceChange();
                    }, throwable -> {
                        UpDeviceLog.error(throwable.getMessage(), throwable);
                    });
        }
    }

    /**
     * Converts each argument: null becomes JS null, a JSONObject or JSONArray becomes a parsed V8
     * object, and anything else becomes its string; for example (id, deviceObj) gives ["id",
     * {...}].
     */
    private void invokeListenerFunction(V8Object target,
                                        V8Function function,
                                        Object... retData) {
        V8Array params = new V8Array(v8);
        if (retData != null && retData.length > 0) {
            for (Object data : retData) {
                if (data == null) {
                    params.pushNull();
                } else if (data instanceof JSONObject || data instanceof JSONArray) {
                    V8Object json = JavaScriptHelper.jsonString2V8Object(v8, data.toString());
                    params.push(json);
                    // The array now holds its own reference, so the local handle can be released.
                    json.release();
                } else {
                    params.push(data.toString());
                }
            }
        }
        function.call(target, params);
        // The argument array is released after the call, whatever the function returned.
        params.release();
    }

    final void invokeCallbackFunction(V8Object target,
                                      V8Function function,
                                      JavaScriptError error,
                                      Object retData) {
        // Every bridge callback receives exactly one object of the form {retCode, retInfo,
        // retData}, built from the error's code and info.
        String data = obtainResultMessage(error.getCode(), error.getInfo(), retData);
        V8Object json = JavaScriptHelper.jsonString2V8Object(v8, data);
        V8Array params = new V8Array(v8).push(json);
        json.release();
        function.call(target, params);
        params.release();
    }

    private String obtainResultMessage(String retCode, String retInfo, Object retData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            // A null `retData` is stored as JSON null so the key is still present, for example
            // {"retCode":…, "retInfo":…, "retData":null} for a plain success.
            jsonObject.put("retData", (null == retData ? JSONObject.NULL : retData));
        } catch (JSONException e) {
            // On a JSON error, whatever fields were already put are still returned.
            UpDeviceLog.error("DeviceProxyCallback.obtainResultJsonObject: create JSONObject error.", e);
        }
        return jsonObject.toString();
    }
}
