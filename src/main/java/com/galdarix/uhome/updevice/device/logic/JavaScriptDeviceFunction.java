package com.galdarix.uhome.updevice.device.logic;

import android.os.Looper;
import android.text.TextUtils;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.model.UpCommand;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no JS state itself; every V8 value it needs is fetched from the runtime by global name on
 * each call.
 */
class JavaScriptDeviceFunction {

    /**
     * Value emitted by setAttr, setGroupAttrList and operate, because RxJava 2 rejects null onNext
     * values; it only signals that the JS call returned.
     */
    private static final Object EMPTY_OBJECT = new Object();

    /**
     * Engine that every script, global and handle in this class is created against; it is assigned
     * only through setRuntime.
     */
    private V8 runtime;
    /**
     * Scheduler source that createCallbackFunction uses for subscribeOn before results hop to the
     * main thread.
     */
    private Looper looper;
    /**
     * When true, each operation logs begin, arguments and end lines, and calculate also logs its
     * raw JSON result.
     */
    private boolean debug;

    /**
     * Global JS names are built in createDevice as a prefix plus the device id, so several devices
     * can share one runtime without clashing.
     */
    private String deviceVariableName;
    private String deviceListenerVariableName;
    private String createCallbackVariableName;

    /**
     * The names are assigned when this method is called, not on subscription. The Observable emits
     * false when either script is empty, emits true once the create statement runs, and routes any
     * exception to onError.
     */
    Observable<Boolean> createDevice(String deviceId, String typeName, String typeId, JavaCallback deviceListener, JavaCallback createCallback) {
        this.deviceVariableName = "device_" + deviceId;
        this.deviceListenerVariableName = "deviceListener_" + deviceId;
        this.createCallbackVariableName = "createCallback_" + deviceId;

        // Each subscription re-registers the globals and re-runs both scripts and the create
        // statement.
        return Observable.create(subscriber -> {
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].createDevice begin >>>");
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].createDevice args(deviceId='" + deviceId + "', typeName='" + typeName + "', typeId='" + typeId + "')");
            }

            try {
                UpScriptCache scriptCache = UpScriptCache.getInstance();
                String scriptDeviceApi = scriptCache.getDeviceApi();
                String scriptDevice = scriptCache.getDeviceScript(typeName, typeId);

                // The API script is checked first, so when both scripts are missing only the API
                // warning is logged.
                if (TextUtils.isEmpty(scriptDeviceApi)) {
                    UpDeviceLog.warn("Cannot get deviceApi.min.js.");
                    subscriber.onNext(false);
                } else if (TextUtils.isEmpty(scriptDevice)) {
                    UpDeviceLog.warn("Cannot get " + typeName + "/" + typeId + ".min.js.");
                    subscriber.onNext(false);
                } else {
                    // The global keeps the function reachable from JS, so the Java-side handle can
                    // be released right away.
                    V8Function varDeviceListener = new V8Function(runtime, deviceListener);
                    runtime.add(deviceListenerVariableName, varDeviceListener);
                    varDeviceListener.release();

                    V8Function varCreateCallback = new V8Function(runtime, createCallback);
                    runtime.add(createCallbackVariableName, varCreateCallback);
                    varCreateCallback.release();

                    // The API script runs first because the create statement below calls
                    // DeviceAPI.createDevice, which it must already define.
                    runtime.executeVoidScript(scriptDeviceApi);

                    runtime.executeVoidScript(scriptDevice);

                    // For deviceId "42" and typeId "T1" this builds: var device_42 = new
                    // DeviceAPI.createDevice('T1', '42', deviceListener_42, createCallback_42);
                    String scriptCreate = String.format("var %s = new DeviceAPI.createDevice('%s', '%s', %s, %s);",
                            deviceVariableName,
                            typeId,
                            deviceId,
                            deviceListenerVariableName,
                            createCallbackVariableName);
                    if (debug) {
                        UpDeviceLog.info("JSF['" + deviceVariableName + "'].createDevice execute: '" + scriptCreate + "'");
                    }
                    runtime.executeVoidScript(scriptCreate);

                    // True means only that the scripts ran without throwing; any report through
                    // createCallback reaches the Java callback separately.
                    subscriber.onNext(true);
                }
                // Completion follows both the true and the false emission.
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }

            // Runs after onError too, so every begin line gets a matching end line.
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].createDevice end <<<");
            }
        });
    }

    /**
     * The same callback serves as both the success and the failure function, so it gets whichever
     * outcome JS reports. The emission does not wait for that callback.
     */
    Observable<Object> setAttr(UpDeviceCallback<UpAttrAlarmResult> callback, UpAttribute... attributes) {
        return Observable.create(subscriber -> {
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setAttr begin >>>");
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setAttr args(attributes='" + Arrays.toString(attributes) + "')");
            }

            try {
                V8Object varAttr = JavaScriptHelper.combineAttrArray(runtime, attributes);

                // These are two distinct JS functions that wrap one Java callback.
                V8Function varSuccessFunction = createCallbackFunction(runtime, looper, callback);
                V8Function varFailureFunction = createCallbackFunction(runtime, looper, callback);

                V8Array varParam = new V8Array(runtime).push(varAttr).push(varSuccessFunction).push(varFailureFunction);

                // Relies on the global that createDevice defined under deviceVariableName.
                V8Object varDevice = runtime.getObject(deviceVariableName);
                varDevice.executeObjectFunction("setAttr", varParam);

                varAttr.release();
                varSuccessFunction.release();
                varFailureFunction.release();
                varParam.release();
                varDevice.release();

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }

            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setAttr end <<<");
            }
        });
    }

    /**
     * Works like setAttr, but the group name is placed before the attributes and the JS method
     * called is setGroupAttr.
     */
    Observable<Object> setGroupAttrList(UpDeviceCallback<UpAttrAlarmResult> callback, String groupName, UpAttribute... attributes) {
        return Observable.create(subscriber -> {
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setGroupAttrList begin >>>");
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setGroupAttrList args(groupName='" + groupName + "', attributes='" + Arrays.toString(attributes) + "')");
            }

            try {
                V8Object varAttr = JavaScriptHelper.combineAttrArray(runtime, attributes);

                V8Function varSuccessFunction = createCallbackFunction(runtime, looper, callback);
                V8Function varFailureFunction = createCallbackFunction(runtime, looper, callback);

                V8Array varParam = new V8Array(runtime).push(groupName).push(varAttr).push(varSuccessFunction).push(varFailureFunction);

                V8Object varDevice = runtime.getObject(deviceVariableName);
                varDevice.executeObjectFunction("setGroupAttr", varParam);

                varAttr.release();
                varSuccessFunction.release();
                varFailureFunction.release();
                varParam.release();
                varDevice.release();

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }

            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].setGroupAttrList end <<<");
            }
        });
    }

    /**
     * Calls the JS operation method with only the two callback functions, so it acts on whatever
     * state earlier calls left in the JS device.
     */
    Observable<Object> operate(UpDeviceCallback<UpAttrAlarmResult> callback) {
        return Observable.create(subscriber -> {
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].operate begin >>>");
            }

            try {
                V8Function varSuccessFunction = createCallbackFunction(runtime, looper, callback);
                V8Function varFailureFunction = createCallbackFunction(runtime, looper, callback);

                V8Array varParam = new V8Array(runtime).push(varSuccessFunction).push(varFailureFunction);

                V8Object varDevice = runtime.getObject(deviceVariableName);
                varDevice.executeObjectFunction("operation", varParam);

                varSuccessFunction.release();
                varFailureFunction.release();
                varParam.release();
                varDevice.release();

                subscriber.onNext(EMPTY_OBJECT);
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }

            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].operate end <<<");
            }
        });
    }

    /**
     * Turns the JS calculate(isClean) return value into an UpCommand. Only an array result counts
     * as success; anything else yields FAILURE with a null command.
     */
    Observable<UpCommandResult> calculate(boolean isClean) {
        return Observable.create(subscriber -> {
            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].calculate begin >>>");
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].calculate args(isClean='" + isClean + "')");
            }

            try {
                V8Array varParam = new V8Array(runtime).push(isClean);

                V8Object varDevice = runtime.getObject(deviceVariableName);
                V8Object varResult = varDevice.executeObjectFunction("calculate", varParam);

                UpCommandResult result;
                // V8Array extends V8Object, so this separates array results from plain objects and
                // undefined.
                if (null != varResult && varResult instanceof V8Array) {
                    V8Array varArray = (V8Array) varResult;

                    // Only element 0 is read. For [{groupName:"g", commands:{a:"1", b:"2"}}] the
                    // command has group "g" and commands {a=1, b=2}.
                    V8Object varObj = varArray.getObject(0);
                    String groupName = varObj.getString("groupName");
                    V8Object varCommands = varObj.getObject("commands");
                    // LinkedHashMap keeps the key order that getKeys returned from the JS object.
                    Map<String, String> commands = new LinkedHashMap<>();
                    for (String key : varCommands.getKeys()) {
                        // Values are read with getString, so each command value is expected to be
                        // a JS string.
                        commands.put(key, varCommands.getString(key));
                    }

                    UpCommand command = new UpCommand();
                    command.setGroupName(groupName);
                    command.setCommands(commands);

                    result = new UpCommandResult(UpDeviceError.SUCCESS, command);
                } else {
                    result = new UpCommandResult(UpDeviceError.FAILURE, null);
                }

                varParam.release();
                varDevice.release();

                if (debug) {
                    // The JSON dump is built only in debug mode, and it prints varResult even when
                    // the FAILURE branch was taken.
                    String resultJsonString = JavaScriptHelper.v8Object2JsonString(runtime, varResult);
                    UpDeviceLog.error("JSF['" + this.deviceVariableName + "'].calculate JSON -> " + resultJsonString);
                    UpDeviceLog.error("JSF['" + this.deviceVariableName + "'].calculate RESULT -> " + result);
                }

                subscriber.onNext(result);
                subscriber.onComplete();
            }
            catch (Exception e) {
                subscriber.onError(e);
            }

            if (debug) {
                UpDeviceLog.info("JSF['" + deviceVariableName + "'].calculate end <<<");
            }
        });
    }

    // Wraps the callback as a JS function; the result is parsed and delivered on the main thread.
    private V8Function createCallbackFunction(V8 runtime, Looper looper, UpDeviceCallback<UpAttrAlarmResult> callback) {
        // Calls with no arguments are ignored. Otherwise only the first argument is parsed, and
        // its handle is released once a Java result exists.
        return new V8Function(runtime, (receiver, parameters) -> {
            if (null != parameters && parameters.length() > 0) {
                V8Object varResult = parameters.getObject(0);
                UpAttrAlarmResult result = JavaScriptHelper.parseAttrAlarmResult(varResult);
                varResult.release();

                // The result is subscribed on the looper and observed on the main thread. A stream
                // error still invokes the callback, with a FAILURE result carrying null data.
                Observable.just(result)
                        .subscribeOn(AndroidSchedulers.from(looper))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(r -> {
                                    UpDeviceLog.info("Callback Result: " + r);
                                    // A null callback is allowed; the result is then only logged.
                                    if (null != callback) {
                                        callback.invoke(r);
                                    }
                                },
                                e -> {
                                    UpDeviceLog.error(e.getMessage(), e);
                                    if (null != callback) {
                                        callback.invoke(new UpAttrAlarmResult(UpDeviceError.FAILURE, null));
                                    }
                                });
            }
            // Returning null gives the JS caller undefined.
            return null;
        });
    }

    V8 getRuntime() {
        return runtime;
    }

    /**
     * Must be set before any Observable here is subscribed, since each lambda reads the field when
     * it runs.
     */
    void setRuntime(V8 runtime) {
        this.runtime = runtime;
    }

    Looper getLooper() {
        return looper;
    }

    /**
     * Must be set before JS invokes a callback function; otherwise AndroidSchedulers.from has no
     * looper to use.
     */
    void setLooper(Looper looper) {
        this.looper = looper;
    }

    boolean isDebug() {
        return debug;
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    String getDeviceVariableName() {
        return deviceVariableName;
    }

    /**
     * Changing this points later operations at a different JS global; createDevice overwrites it.
     */
    void setDeviceVariableName(String deviceVariableName) {
        this.deviceVariableName = deviceVariableName;
    }

    String getDeviceListenerVariableName() {
        return deviceListenerVariableName;
    }

    void setDeviceListenerVariableName(String deviceListenerVariableName) {
        this.deviceListenerVariableName = deviceListenerVariableName;
    }

    String getCreateCallbackVariableName() {
        return createCallbackVariableName;
    }

    void setCreateCallbackVariableName(String createCallbackVariableName) {
        this.createCallbackVariableName = createCallbackVariableName;
    }
}
