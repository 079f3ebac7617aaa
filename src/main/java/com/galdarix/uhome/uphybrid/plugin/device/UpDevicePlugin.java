/*
 * Bridges Cordova calls from the web page to the device proxy installed in UpDevicePluginConfig,
 * and pushes device events back to the page. execute looks the action name up in a map the
 * constructor fills, runs that action with the JSON arguments and a callback wrapping the Cordova
 * context, and turns synchronous exceptions into error results on that callback. The plugin itself
 * is handed to the proxy as change listener and as callback holder, so events arrive in the
 * listener methods, which post runnables to the UI thread to reach the WebView. A null proxy ends
 * a call with an error result or an alert dialog.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.device.impl.SimpleProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the three listener interfaces and the holder interface so one object can be
 * registered for every event kind; getDeviceChangeCallback and getSubDevChangeCallback just return
 * this instance.
 */
public class UpDevicePlugin extends CordovaPlugin implements UpDeviceChangeCallback, UpSubDevChangeCallback,
        UpDeviceListChangeCallback, UpDeviceCallbackHolder {

    /**
     * Common shape of every entry in actionMap: rawAction is the name the page sent, args its JSON
     * arguments, and the result or error goes back through callback; any exception thrown escapes
     * to the handlers in the plugin's execute.
     */
    private interface Action {
        void execute(String rawAction, JSONArray args, UpDeviceProxyCallback<? super UpDeviceProxyResult> callback) throws Exception;
    }

    /**
     * Keyed by the exact, case-sensitive action name from JavaScript; filled only in the
     * constructor, where a repeated key would let the later registration replace the earlier one.
     */
    private Map<String, Action> actionMap = new HashMap<>();
    /**
     * Fallback for names missing from actionMap; reports FUNC_NOT_SUPPORT.
     */
    private Action notSupportAction;
    /**
     * Used by DeviceProxyAction when the proxy is null at the moment an action runs; reports
     * NO_DEVICE_PROXY.
     */
    private Action emptyProxyAction;

    /**
     * Builds the whole action table once per plugin instance, so execute never registers anything;
     * the proxy is not read here and may still be unset.
     */
    public UpDevicePlugin() {
        registerDefaultActions();
        registerDeviceConfigActions();
        registerDeviceActions();
        registerDeviceListActions();
    }

    private void registerDefaultActions() {
        notSupportAction = new SimpleErrorAction(UpDeviceProxyError.FUNC_NOT_SUPPORT);
        emptyProxyAction = new SimpleErrorAction(UpDeviceProxyError.NO_DEVICE_PROXY);
    }

    private void registerDeviceActions() {
        actionMap.put("getDeviceInfo", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // args[0] is the device id; a missing entry throws JSONException, which execute
                // reports as ILLEGAL_ARGUMENT.
                deviceProxy.getDeviceInfo(callback, args.getString(0));
            }
        });

        actionMap.put("execDeviceOperation", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // JavaScript order is [sdid, request object, operation], but the proxy takes
                // request, operation, sdid; the operation is optional and becomes "" when absent,
                // while a missing request object throws JSONException.
                deviceProxy.execDeviceOperation(callback,
                        JsonUtils.jsonObject2LinkedHashMap(args.getJSONObject(1)),
                        args.optString(2), // defaults to ""
                        args.getString(0));
            }
        });

        actionMap.put("subscribeDeviceChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // The plugin passes itself as the listener, so later onDeviceChange and
                // onDeviceAlarm calls from the proxy arrive in this object.
                deviceProxy.subscribeDeviceChange(callback,
                        UpDevicePlugin.this,
                        args.getString(0));
            }
        });

        actionMap.put("unsubscribeDeviceChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.unsubscribeDeviceChange(callback,
                        UpDevicePlugin.this,
                        args.getString(0));
            }
        });

        actionMap.put("getSubDevList", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.getSubDevList(callback, args.getString(0));
            }
        });

        actionMap.put("getSubDevInfo", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // Both args[0] and args[1] are required strings and are handed on in the same
                // order.
                deviceProxy.getSubDevInfo(callback,
                        args.getString(0),
                        args.getString(1));
            }
        });

        actionMap.put("subscribeSubDevChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.subscribeSubDevChange(callback,
                        UpDevicePlugin.this,
                        args.getString(0));
            }
        });

        actionMap.put("unsubscribeSubDevChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.unsubscribeSubDevChange(callback,
                        UpDevicePlugin.this,
                        args.getString(0));
            }
        });
    }

    private void registerDeviceListActions() {
        actionMap.put("getDeviceList", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.getDeviceList(callback);
            }
        });

        actionMap.put("subscribeDeviceListChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // Example: with no arguments the type is "ALL_TYPE"; with ["FOO"] and no constant
                // of that exact name, valueOf throws IllegalArgumentException, which execute's
                // generic catch reports as UNKNOWN with the exception message.
                String type = args.optString(0, "ALL_TYPE");
                deviceProxy.subscribeDeviceListChange(callback,
                        UpDevicePlugin.this,
                        UpDeviceType.valueOf(type));
            }
        });

        actionMap.put("unsubscribeDeviceListChange", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.unsubscribeDeviceListChange(callback, UpDevicePlugin.this);
            }
        });

        actionMap.put("connectToGateway", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                String accessToken = args.getString(0);
                // optJSONArray returns null when index 1 is missing or not an array, so the
                // optional list never throws here and the converter receives null instead.
                List<UpRemoteDevice> list = JsonUtils.jsonArray2RemoteDeviceList(args.optJSONArray(1)); // 可选参数
                deviceProxy.connectToGateway(callback, accessToken, list);
            }
        });

        actionMap.put("disconnectFromGateway", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.disconnectFromGateway(callback);
            }
        });
    }

    private void registerDeviceConfigActions() {
        actionMap.put("getDeviceConfigInfo", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.getDeviceConfigInfo(callback);
            }
        });

        actionMap.put("configDeviceBySoftAP", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                // args[0] and args[1] go to the proxy as device name and config; the smart-link
                // action below reads the same positions as SSID and config.
                deviceProxy.configDeviceBySoftAP(callback,
                        args.getString(0),
                        args.getString(1));
            }
        });

        actionMap.put("configDeviceBySmartLink", new DeviceProxyAction() {
            @Override
            protected void execute(UpDeviceProxy deviceProxy, JSONArray args, UpDeviceProxyCallback callback) throws Exception {
                deviceProxy.configDeviceBySmartLink(callback,
                        args.getString(0),
                        args.getString(1));
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Logs every call with its arguments before the proxy check, so calls that fail are
        // recorded too.
        UpHybridLog.logger().info("UpDevicePlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);

        // 前提条件 - UpDeviceProxy不为空
        final UpDeviceProxy deviceProxy = UpDevicePluginConfig.instance().getDeviceProxy();
        // On this path NO_DEVICE_PROXY is sent to callbackContext and the dialog is shown.
        if (deviceProxy == null) {
            UpHybridLog.logger().error("UpDevicePlugin.execute: UpDeviceProxy is NULL");
            showProxyAlertDialog();
            // The raw callback type lets one wrapper carry any result kind; reporting through it
            // answers this Cordova call even though no action ran.
            final UpDeviceProxyCallback emptyCallback = new UpDeviceProxyCallback<>(callbackContext);
            emptyCallback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.NO_DEVICE_PROXY));
            // Returning true tells Cordova the action was handled; the error has already gone back
            // through the callback.
            return true;
        }

        // Unknown names fall through to notSupportAction, so the page always gets a reply and this
        // method never returns false.
        Action proxyAction = actionMap.get(action);
        if (proxyAction == null) proxyAction = notSupportAction;

        // One callback per call, wrapping this call's CallbackContext; the action hands it to the
        // proxy, which reports the result through it.
        final UpDeviceProxyCallback callback = new UpDeviceProxyCallback<>(callbackContext);

        // 处理在当前线程执行Action过程中抛出的异常
        try {
            // Only exceptions thrown on this thread while the action runs are caught below;
            // failures that happen after the call returns cannot reach these handlers and have to
            // come through the callback.
            proxyAction.execute(action, args, callback);
        } catch (JSONException e) {
            // Thrown by the JSONArray getters when a required argument is missing or of the wrong
            // type; the specific catches come before Exception so each keeps its own error code.
            UpHybridLog.logger().error("UpDevicePlugin illegal arguments. Abort.", e);
            callback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.ILLEGAL_ARGUMENT));
        } catch (UpDeviceProxyException e) {
            UpHybridLog.logger().error("UpDevicePlugin proxy exception. Abort.", e);
            // Keeps the error code and description chosen where the exception was thrown.
            callback.reportProxyResult(new SimpleProxyResult(e.getError(), e.getDesc()));
        } catch (Exception e) {
            // 其它意外异常
            UpHybridLog.logger().error("UpDevicePlugin unknown exception. Abort.", e);
            // Covers everything else, including IllegalArgumentException from UpDeviceType.valueOf
            // and runtime errors in the proxy, with the message as description.
            callback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.UNKNOWN, e.getMessage()));
        }

        // Even after an error the call counts as handled, because the error result has already
        // been sent.
        return true;
    }

    /**
     * onStart, onReset and onStop each read the proxy afresh, show the alert if it is null and
     * otherwise forward the lifecycle event.
     */
    @Override
    public void onStart() {
        UpHybridLog.logger().info("UpDevicePlugin.onStart");
        UpDeviceProxy deviceProxy = UpDevicePluginConfig.instance().getDeviceProxy();
        if (deviceProxy == null) {
            UpHybridLog.logger().error("UpDevicePlugin.onStart: UpDeviceProxy is NULL");
            showProxyAlertDialog();
            return;
        }

        // Passing this as the holder lets the proxy obtain the device and sub-device listeners
        // through getDeviceChangeCallback and getSubDevChangeCallback.
        deviceProxy.onActivityStart(this);
    }

    @Override
    public void onReset() {
        UpHybridLog.logger().info("UpDevicePlugin.onReset");
        UpDeviceProxy deviceProxy = UpDevicePluginConfig.instance().getDeviceProxy();
        if (deviceProxy == null) {
            UpHybridLog.logger().error("UpDevicePlugin.onReset: UpDeviceProxy is NULL");
            showProxyAlertDialog();
            return;
        }

        deviceProxy.onWebViewReset();
    }

    @Override
    public void onStop() {
        UpHybridLog.logger().info("UpDevicePlugin.onStop");

        UpDeviceProxy deviceProxy = UpDevicePluginConfig.instance().getDeviceProxy();
        if (deviceProxy == null) {
            UpHybridLog.logger().error("UpDevicePlugin.onStop: UpDeviceProxy is NULL");
            showProxyAlertDialog();
            return;
        }

        // The same holder object as in onStart, so the proxy can pair the stop with the earlier
        // start.
        deviceProxy.onActivityStop(this);
    }

    // region Device listener
    @Override
    public void onDeviceChange(UpLegacyDevice device) {
        UpHybridLog.logger().info("UpDevicePlugin.onDeviceChange() called with : device = [{}]", device);
        // Whatever thread the proxy calls from, each event gets its own runnable bound to the
        // WebView and is posted to the UI thread; a new runnable per event keeps events in flight
        // from sharing state.
        UpDeviceChangeRunnable runnable = new UpDeviceChangeRunnable(this.webView);
        runnable.setDevice(device);
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // queues it.
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {
        UpHybridLog.logger().info("UpDevicePlugin.onDeviceAlarm() called with : device = [{}]", device);
        UpDeviceAlarmRunnable runnable = new UpDeviceAlarmRunnable(this.webView);
        runnable.setDevice(device);
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onSubDevChange(UpLegacyDevice device, UpSubDev subDev) {
        UpHybridLog.logger().info("UpDevicePlugin.onSubDevChange() called with : device = {}, subDev = {}", device, subDev);
        // Sub-device events carry both the parent device and the sub-device, and both are set
        // before the runnable is posted.
        UpSubDevChangeRunnable runnable = new UpSubDevChangeRunnable(this.webView);
        runnable.setDevice(device);
        runnable.setSubDev(subDev);
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onSubDevAlarm(UpLegacyDevice device, UpSubDev subDev) {
        UpHybridLog.logger().info("UpDevicePlugin.onSubDevAlarm() called with : device = {}, subDev = {}", device, subDev);
        UpSubDevAlarmRunnable runnable = new UpSubDevAlarmRunnable(this.webView);
        runnable.setDevice(device);
        runnable.setSubDev(subDev);
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDeviceListChange(List<UpLegacyDevice> devices) {
        UpHybridLog.logger().info("UpDevicePlugin.onDeviceListChange() called with : list = [{}]", devices);
        UpDeviceListChangeRunnable runnable = new UpDeviceListChangeRunnable(this.webView);
        runnable.setDeviceList(devices);
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onSubDevListChange(UpLegacyDevice device, List<UpSubDev> subDevices) {
        UpHybridLog.logger().info("UpDevicePlugin.onSubDevListChange() called with : device = {}, list = {}", device, subDevices);
        UpSubDevListChangeRunnable runnable = new UpSubDevListChangeRunnable(this.webView);
        runnable.setDevice(device);
        runnable.setSubDevList(subDevices);
        cordova.getActivity().runOnUiThread(runnable);
    }

    /**
     * Both getters return this plugin, the same object passed to the subscribe calls, so callbacks
     * reached through the holder and those registered directly end in the same listener methods.
     */
    @Override
    public UpDeviceChangeCallback getDeviceChangeCallback() {
        return UpDevicePlugin.this;
    }

    @Override
    public UpSubDevChangeCallback getSubDevChangeCallback() {
        return UpDevicePlugin.this;
    }
    // endregion

    private void showProxyAlertDialog() {
        // Shown whenever the plugin needs the proxy but UpDevicePluginConfig holds none.
        showAlertDialog("Missing UpDeviceProxy. Please set proxy before the Activity starts.");
    }

    private void showAlertDialog(String message) {
        Context context = cordova.getActivity();
        // The dialog uses the Cordova activity as context and is not cancelable by back or outside
        // taps, so the user has to press OK to close it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("uphybrid-plugin-device")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Template for every real action: it re-reads the proxy at run time because setDeviceProxy may
     * have changed it since the check in execute, and falls back to emptyProxyAction when it is
     * null.
     */
    private abstract class DeviceProxyAction implements Action {
        @Override
        public void execute(String rawAction, JSONArray rawArgs, UpDeviceProxyCallback<? super UpDeviceProxyResult> callback) throws Exception {
            UpDeviceProxy deviceProxy = UpDevicePluginConfig.instance().getDeviceProxy();
            if (deviceProxy == null) {
                emptyProxyAction.execute(rawAction, rawArgs, callback);
            } else {
                // Subclasses receive a proxy that was non-null when read; the action name is not
                // passed on.
                execute(deviceProxy, rawArgs, callback);
            }
        }

        /**
         * Takes the raw callback type so one wrapper can be handed to proxy methods whose
         * callbacks expect different result classes.
         */
        protected abstract void execute(UpDeviceProxy deviceProxy, JSONArray rawArgs, UpDeviceProxyCallback callback) throws Exception;
    }

    /**
     * Action that ignores its arguments and reports one fixed error; used for unsupported names
     * and for a missing proxy.
     */
    private class SimpleErrorAction implements Action {

        final UpDeviceProxyError error;

        SimpleErrorAction(UpDeviceProxyError error) {
            this.error = error;
        }

        @Override
        public void execute(String rawAction, JSONArray rawArgs, UpDeviceProxyCallback<? super UpDeviceProxyResult> callback) throws Exception {
            // Logs the error name together with the rejected action name before replying.
            UpHybridLog.logger().info("UpDevicePlugin.SimpleErrorAction: {} for Action('{}'). Abort.", error.name(), rawAction);
            callback.reportProxyResult(new SimpleProxyResult(error));
        }
    }
}
