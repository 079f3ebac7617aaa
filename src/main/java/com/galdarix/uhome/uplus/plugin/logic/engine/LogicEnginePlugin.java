/*
 * Bridges a web page to device logic engines through Cordova. JavaScript calls arrive in execute,
 * which looks up an action by name and finds the engine named by the first argument through the
 * provider held in LogicEnginePluginConfig. It then hands the remaining arguments and a callback
 * to that action. In the other direction, engine event reports reach onReport, which picks a
 * JavascriptCreator by event code, and runJavaScript loads the resulting script into the WebView
 * on the UI thread. On stop, the plugin unregisters itself from every engine the provider lists
 * and detaches each one.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galdarix.uhome.uphybrid.util.LOG;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.AttachLogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.Calculate;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.CalculateAll;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.DetachLogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.GetAttributeByName;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.GetAttributeList;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.GetBaseInfo;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.GetCautionList;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.GetInitialAttributeList;
import com.galdarix.uhome.uplus.plugin.logic.engine.action.Operate;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class LogicEnginePlugin extends CordovaPlugin
        implements JavascriptRunner, LogicEngineEventListener, LogicEngineListener, LogicEngineListenerHolder {

    /**
     * Action handlers keyed by the name JavaScript passes to execute. The map is filled once in
     * initialize, so an unregistered name looks up null and is reported as error 90003.
     */
    private final Map<String, LogicEngineAction> actions = new HashMap<>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView cordovaWebView) {

        LOG.logger().info("LogicEnginePlugin.initialize");

        LogicEngineProvider logicEngineProvider = LogicEnginePluginConfig.instance().getLogicEngineProvider();
        // A missing provider only raises a warning dialog and initialization carries on. execute
        // reads the provider again on every call, so a provider set later is still picked up.
        if (logicEngineProvider == null) {
            showProviderAlertDialog();
        }

        actions.put("getBaseInfo", new GetBaseInfo());
        actions.put("getAttributeList", new GetAttributeList());
        actions.put("getAttributeByName", new GetAttributeByName());
        actions.put("getCautionList", new GetCautionList());
        actions.put("calculate", new Calculate());
        actions.put("calculateAll", new CalculateAll());
        actions.put("operate", new Operate());
        // Attach and detach receive this plugin itself, which as LogicEngineListenerHolder hands
        // out itself as both listener types.
        actions.put("attach", new AttachLogicEngine(this));
        actions.put("detach", new DetachLogicEngine(this));
        actions.put("getInitialAttributeList", new GetInitialAttributeList());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        LOG.logger().error("LogicEnginePlugin.onResume: multitasking={}", multitasking);
    }

    @Override
    public void onReset() {
        super.onReset();
        LOG.logger().error("LogicEnginePlugin.onReset");
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        LOG.logger().error("LogicEnginePlugin.onPause: multitasking={}", multitasking);
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.logger().error("LogicEnginePlugin.onStop");

        // The provider is read fresh here. With none set, no engine is detached.
        final LogicEngineProvider logicEngineProvider = getLogicEngineProvider();
        if (logicEngineProvider != null) {
            for (final LogicEngine logicEngine : logicEngineProvider.getEngineList()) {
                if (logicEngine != null) {
                    // Each non-null engine first drops this plugin as its event listener and is
                    // then detached. The detach result is only logged.
                    logicEngine.unregisterEventListener(this);
                    logicEngine.detach(this).subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult result) throws Exception {
                            LOG.logger().info("LogicEnginePlugin.onStop -> detach['{}']: {}", logicEngine.getDeviceId(), result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Always returns true, so Cordova never answers with its own invalid-action error. Every
     * failure is reported through the callback instead: 90003 for an unknown action, 90004 for no
     * provider, 90005 for no engine, and 99999 for an exception thrown while running the action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        LOG.logger().info("LogicEnginePlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);

        LogicEngineActionCallback callback = new LogicEngineActionCallback(callbackContext);
        LogicEngineAction logicEngineAction = actions.get(action);
        if (logicEngineAction == null) {
            LogicEngineActionResult result = new LogicEngineActionResult("90003", "不支持的操作" + createExecArgs(action, args));
            callback.reportResult(result);
            return true;
        }

        LogicEngineProvider logicEngineProvider = LogicEnginePluginConfig.instance().getLogicEngineProvider();
        if (logicEngineProvider == null) {
            LogicEngineActionResult result = new LogicEngineActionResult("90004", "未设置引擎提供器 请APP开发在初始化时调用LogicEnginePluginConfig.setLogicEngineProvider()设置" + createExecArgs(action, args));
            callback.reportResult(result);
            return true;
        }

        LogicEngine logicEngine = null;
        try {
            // The first argument is the engine id. An empty args array makes getString throw; the
            // exception is logged, logicEngine stays null, and the call falls through to the 90005
            // report.
            String logicEngineId = args.getString(0);
            logicEngine = logicEngineProvider.getEngineById(logicEngineId);
        } catch (JSONException e) {
            LOG.logger().error("getLogicEngineFailed: " + e.getMessage(), e);
        }
        if (logicEngine == null) {
            LogicEngineActionResult result = new LogicEngineActionResult("90005", "逻辑引擎不存在" + createExecArgs(action, args));
            callback.reportResult(result);
            return true;
        }

        try {
            // Strips the engine id before calling the action: for args ["dev1", "on", 3] the
            // action gets ["on", 3], and with only the id it gets an empty array.
            JSONArray arguments = new JSONArray();
            if (args.length() > 1) {
                for (int i = 1; i < args.length(); i++) {
                    arguments.put(args.get(i));
                }
            }
            logicEngineAction.execute(arguments, logicEngine, callback);
        } catch (Exception e) {
            LOG.logger().error("LogicEngineExecutionFailed: " + e.getMessage(), e);
            LogicEngineActionResult result = new LogicEngineActionResult("99999", "未知错误" + createExecArgs(action, args) + " exception=" + e.getMessage());
            callback.reportResult(result);
        }

        return true;
    }

    /**
     * Suffix appended to error messages. Action "foo" with args ["a"] gives " action='foo',
     * args='["a"]'", where the leading space separates it from the message text.
     */
    private String createExecArgs(String action, JSONArray args) {
        return String.format(" action='%s', args='%s'", action, args == null ? "null" : args.toString());
    }

    private void showProviderAlertDialog() {
        // Not cancelable, so only the OK button dismisses it. It is built on the Cordova Activity.
        new AlertDialog.Builder(cordova.getActivity())
                .setCancelable(false)
                .setTitle("uplus-plugin-logicengine")
                .setMessage("Missing LogicEngineProvider. Please set provider before the Activity starts.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private LogicEngineProvider getLogicEngineProvider() {
        return LogicEnginePluginConfig.instance().getLogicEngineProvider();
    }

    @Override
    public void runJavaScript(JavascriptCreator creator) {
        final String js = creator.createJavaScript();
        // Creators return null when JSON conversion fails, so this emptiness check also stops
        // those cases.
        if (TextUtils.isEmpty(js)) {
            UpHybridLog.logger().error("The JavaScript string is EMPTY. Abort."); return;
        } else {
            UpHybridLog.logger().info("JavascriptRunner.run() : js = {}", js);
        }
        if (webView == null) {
            UpHybridLog.logger().error("The CordovaWebView is NULL. Abort."); return;
        }
        Activity activity = cordova.getActivity();
        if (activity == null || activity.isFinishing()) {
            UpHybridLog.logger().error("The Plugin is not running. Abort."); return;
        }
        // Android requires WebView methods to run on the UI thread, so loading the javascript: URL
        // is posted there from whichever thread called this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    @Override
    public void onReport(final LogicEngine logicEngine, int event) {
        final String deviceId = logicEngine.getDeviceId();
        JavascriptCreator creator = null;
        // Event codes: 4096 state, 4097 connection, 4098 attributes, 4099 cautions
        switch (event) {
            case 4096:
                UpHybridLog.logger().info("Receive state for '{}', state={}", deviceId, logicEngine.getState());
                break;
            case 4097:
                UpHybridLog.logger().info("Receive connection for '{}', conn={}", deviceId, logicEngine.getConnection());
                creator = new NotifyConnectionChange(logicEngine);
                break;
            case 4098:
                UpHybridLog.logger().info("Receive attributes for '{}', list={}", deviceId, logicEngine.getAttributeList());
                creator = new NotifyAttributesChange(logicEngine);
                break;
            case 4099:
                UpHybridLog.logger().info("Receive cautions for '{}', list={}", deviceId, logicEngine.getCautionList());
                creator = new NotifyDeviceCaution(logicEngine);
                break;
            default:
                break;
        }
        if (creator != null) {
            runJavaScript(creator);
        }
    }

    @Override
    public void onConnectionChange(UpDeviceConnection deviceConnection) {

    }

    @Override
    public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineStatusV2) {

    }

    @Override
    public void onBleState(UpDeviceConnection bleState) {

    }

    @Override
    public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause) {

    }

    @Override
    public void onAttributesChange(List<Attribute> attributes) {

    }

    @Override
    public void onDeviceCaution(List<Caution> cautions) {

    }

    @Override
    public LogicEngineEventListener getLogicEngineEventListener() {
        return this;
    }

    @Override
    public LogicEngineListener getLogicEngineListener() {
        return this;
    }
}
