/*
 * Bridges Cordova JavaScript calls to an IUpDeviceProxy and sends device events back to the web
 * view. The constructor fills actionMap with one Action per supported action name. execute looks
 * up the name, falling back to defaultAction, and runs the Action with a fresh
 * UpDeviceProxyCallback wrapping the CallbackContext. Each Action reads positional values from the
 * JSONArray and forwards them to the proxy, and any thrown exception is turned into an error
 * result. The proxy must be set through Manager.setUpDeviceProxy before Cordova calls
 * pluginInitialize. Change and alarm notifications are posted to the UI thread as runnables built
 * with the webView.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.SimpleProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.util.JsonUtils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UpDevicePlugin extends CordovaPlugin implements UpDeviceChangeCallback, IUpDeviceListChangeCallback, UplusPlugin {

    @Override
    protected void pluginInitialize() {
        // Fails with an AssertionFailedError if no proxy was set, so Manager.setUpDeviceProxy must
        // be called between construction and Cordova's initialization of the plugin.
        Assert.assertNotNull("upDeviceProxy == null. You should set the proxy when enabling the UP_DEVICE feature.", upDeviceProxy);
    }

    /**
     * 默认的操作，直接报告不支持该方法的错误
     */
    private Action defaultAction;
    /**
     * action名称到操作的映射
     */
    private Map<String, Action> actionMap = new HashMap<>();

    /**
     * 代理接口
     */
    private IUpDeviceProxy upDeviceProxy;

    private Context context;

    /**
     * Keeps the application context rather than the one passed in. The manager is created here,
     * and the Actions read upDeviceProxy only when they run, so the proxy can be attached after
     * registration.
     */
    public UpDevicePlugin(Context context) {
        this.context = context.getApplicationContext();
        this.manager = new Manager();
        registerActions();
    }

    /**
     * Every action name used is distinct, so no registration overwrites another and the call order
     * only matters for the default action.
     */
    private void registerActions() {
        registerDefaultAction();

        registerDeviceConfigActions();

        registerDeviceActions();

        registerDeviceListActions();
    }

    /**
     * Unknown action names still get an error callback (FUNC_NOT_SUPPORT, code 90001) instead of
     * being rejected to Cordova.
     */
    private void registerDefaultAction() {
        this.defaultAction = new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                LOG.logger().info("UpDevicePlugin not support this function: " + action + ". Abort.");
                callback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.FUNC_NOT_SUPPORT));
            }
        };
    }

    private void registerDeviceActions() {
        // Array layout is [string, object, optional string]. Index 0 and 1 are required and a
        // missing or wrongly typed value throws JSONException, while optString(2) yields an empty
        // string when index 2 is absent. The object is converted to a LinkedHashMap, which keeps
        // its key order, and the proxy receives the values in a different order than the array
        // holds them.
        actionMap.put("execDeviceOperation", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.execDeviceOperation(callback,
                        JsonUtils.jsonObject2LinkedHashMap(data.getJSONObject(1)),
                        data.optString(2),
                        data.getString(0));
            }
        });
        actionMap.put("getDeviceInfo", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.getDeviceInfo(callback, data.getString(0));
            }
        });
        // Passes this plugin as the change callback, so later updates for that key arrive in
        // onDeviceChange and onDeviceAlarm.
        actionMap.put("subscribeDeviceChange", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.subscribeDeviceChange(callback, UpDevicePlugin.this, data.getString(0));
            }
        });
        actionMap.put("unsubscribeDeviceChange", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.unsubscribeDeviceChange(callback, UpDevicePlugin.this, data.getString(0));
            }
        });
    }

    private void registerDeviceListActions() {
        actionMap.put("getDeviceList", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.getDeviceList(callback);
            }
        });
        actionMap.put("subscribeDeviceListChange", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                // A missing index 0 subscribes with ALL_TYPE. A name that is not an UpDeviceType
                // constant makes valueOf throw IllegalArgumentException, which execute reports as
                // UNKNOWN.
                String type = data.optString(0, "ALL_TYPE");
                upDeviceProxy.subscribeDeviceListChange(callback, UpDevicePlugin.this, UpDeviceType.valueOf(type));
            }
        });
        actionMap.put("unsubscribeDeviceListChange", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.unsubscribeDeviceListChange(callback, UpDevicePlugin.this);
            }
        });
        actionMap.put("connectToGateway", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                // The token at index 0 is required. optJSONArray(1) gives null when index 1 is
                // missing or not an array, and that null is passed on to JsonUtils as is.
                String accessToken = data.getString(0);
                List<UpRemoteDevice> remoteDeviceList = JsonUtils.jsonArray2RemoteDeviceList(data.optJSONArray(1));
                upDeviceProxy.connectToGateway(callback, accessToken, remoteDeviceList);
            }
        });
        actionMap.put("disconnectFromGateway", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.disconnectFromGateway(callback);
            }
        });
    }

    private void registerDeviceConfigActions() {
        actionMap.put("getDeviceConfigInfo", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.getDeviceConfigInfo(callback);
            }
        });
        actionMap.put("configDeviceBySoftAP", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                // Both strings at index 0 and 1 are required. The smart-link action below uses the
                // same two-string layout.
                upDeviceProxy.configDeviceBySoftAP(callback, data.getString(0), data.getString(1));
            }
        });
        actionMap.put("configDeviceBySmartLink", new Action() {
            @Override
            public void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception {
                upDeviceProxy.configDeviceBySmartLink(callback, data.getString(0), data.getString(1));
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        LOG.logger().info("UpDevicePlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);
        // A new callback wraps each call's CallbackContext, so results are always reported to the
        // caller that made the request.
        UpDeviceProxyCallback callback = new UpDeviceProxyCallback(callbackContext);
        Action deviceAction = actionMap.get(action);
        if (deviceAction == null) {
            deviceAction = defaultAction;
        }

        // UpDeviceProxyException extends RuntimeException, so its catch must come before the
        // generic Exception one or its own code would be lost. JSONException comes from getString
        // or getJSONObject on missing or wrongly typed arguments and maps to ILLEGAL_ARGUMENT
        // (10001).
        try {
            deviceAction.execute(action, args, callback);
        } catch (JSONException e) {
            LOG.logger().error("UpDevicePlugin illegal arguments. Abort.", e);
            callback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.ILLEGAL_ARGUMENT));
        } catch (UpDeviceProxyException e) {
            LOG.logger().error("UpDevicePlugin proxy exception. Abort.", e);
            callback.reportProxyResult(new SimpleProxyResult(e.getError(), e.getDesc()));
        } catch (Exception e) {
            LOG.logger().error("UpDevicePlugin unknown exception. Abort.", e);
            callback.reportProxyResult(new SimpleProxyResult(UpDeviceProxyError.UNKNOWN, e.getMessage()));
        }

        // Always true, even for unknown actions or failures, because every outcome is delivered
        // through the callback instead.
        return true;
    }

    @Override
    public void onDestroy() {
        LOG.logger().info("UpDevicePlugin onDestroy.");
        // The proxy may never have been set, so it is checked before the manager is handed over
        // for cleanup.
        if (upDeviceProxy != null) {
            upDeviceProxy.onActivityDestroy(this.manager);
        }
    }

    @Override
    public void onDeviceChange(UpLegacyDevice device) {
        LOG.logger().info("UpDevicePlugin.onDeviceChange() called with : device = [{}]", device);

        // Notifications are handed to the UI thread through a runnable holding the webView, rather
        // than being handled on the calling thread.
        UpDeviceChangeRunnable runnable = new UpDeviceChangeRunnable(this.webView);
        runnable.setDevice(device);
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {
        LOG.logger().info("UpDevicePlugin.onDeviceAlarm() called with : device = [{}]", device);

        UpDeviceAlarmRunnable runnable = new UpDeviceAlarmRunnable(this.webView);
        runnable.setDevice(device);
        // The alarm list is read from the device when the callback fires and stored on the
        // runnable before it is posted.
        runnable.setAlarmList(device.getAlarmList());
        cordova.getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDeviceListChange(List<UpLegacyDevice> deviceList) {
        LOG.logger().info("UpDevicePlugin.onDeviceListChange() called with : list = [{}]", deviceList);

        // Same pattern as device changes: the list is stored on a runnable and run on the UI
        // thread.
        UpDeviceListChangeRunnable runnable = new UpDeviceListChangeRunnable(this.webView);
        runnable.setDeviceList(deviceList);
        cordova.getActivity().runOnUiThread(runnable);
    }

    /**
     * Gives outside code access to this plugin's wiring. The callback getters both return the
     * plugin itself, and setUpDeviceProxy rejects null with an assertion.
     */
    public class Manager {
        public UpDevicePlugin getPlugin() {
            return UpDevicePlugin.this;
        }

        public void setUpDeviceProxy(IUpDeviceProxy proxy) {
            LOG.logger().info("Manager.setUpDeviceProxy() called with : proxy = [{}]", proxy);
            Assert.assertNotNull("The proxy cannot be NULL.", proxy);
            UpDevicePlugin.this.upDeviceProxy = proxy;
        }

        public IUpDeviceProxy getUpDeviceProxy() {
            return UpDevicePlugin.this.upDeviceProxy;
        }

        public UpDeviceChangeCallback getDeviceChangeCallback() {
            return UpDevicePlugin.this;
        }

        public IUpDeviceListChangeCallback getDeviceListChangeCallback() {
            return UpDevicePlugin.this;
        }
    }

    /**
     * Final, and assigned in the constructor before registerActions runs.
     */
    private final Manager manager;

    @Override
    public Manager getManager() {
        return manager;
    }

    /**
     * Declared to throw Exception so that every failure inside an action reaches the catch blocks
     * in execute.
     */
    private interface Action {
        void execute(String action, JSONArray data, UpDeviceProxyCallback callback) throws Exception;
    }
}
