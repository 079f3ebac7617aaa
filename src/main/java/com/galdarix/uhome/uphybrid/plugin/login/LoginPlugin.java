/*
 * Bridges login calls from the WebView to native code. Cordova's execute looks up the action name
 * in a map filled during construction, and falls back to a default action that answers "not
 * supported function". The only registered action, "dispatchUserInfo", passes its first argument
 * string to the ILoginProxy and then reports success. The proxy has to be set through the inner
 * Manager before Cordova initializes the plugin, because pluginInitialize asserts it is non-null.
 * Any exception from an action is logged and returned to the caller as an error with its message.
 */
package com.galdarix.uhome.uphybrid.plugin.login;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class LoginPlugin extends CordovaPlugin implements UplusPlugin {

    private Context context;
    private Manager manager;

    private ILoginProxy loginProxy;

    /**
     * Maps JavaScript action names to handlers, and is filled only by registerActions in the
     * constructor.
     */
    private Map<String, Action> actionMap = new HashMap<>();
    /**
     * Fallback that execute uses for any name missing from actionMap, so unknown actions still
     * finish their callback with an error.
     */
    private Action defaultAction;

    public LoginPlugin(Context context) {
        // Holds the application context rather than the passed one, so the plugin keeps no
        // reference to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.manager = new Manager();

        registerActions();
    }

    @Override
    protected void pluginInitialize() {
        // Throws junit's AssertionFailedError when Manager.setLoginProxy was not called first,
        // since the login action would otherwise call a null proxy.
        Assert.assertNotNull("loginProxy == null. You should set the proxy when enabling the LOGIN feature.", loginProxy);
    }

    private void registerActions() {
        registerDefaultAction();
        registerLoginAction();
    }

    private void registerDefaultAction() {
        defaultAction = new Action() {
            @Override
            public void execute(String action, JSONArray args, CallbackContext callbackContext) throws Exception {
                LOG.logger().info("LoginPlugin not support this function: " + action + ". Abort.");
                callbackContext.error("not supported function");
            }
        };
    }

    private void registerLoginAction() {
        Action action = new Action() {
            @Override
            public void execute(String action, JSONArray args, CallbackContext callbackContext) throws Exception {
                // getString(0) throws JSONException on an empty argument array, which execute
                // turns into an error callback; success is only sent after the proxy returns.
                loginProxy.onLoginSuccess(args.getString(0));
                callbackContext.success();
            }
        };

        actionMap.put("dispatchUserInfo", action);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        LOG.logger().info("LoginPlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);

        Action execAction = actionMap.get(action);
        // For example, an action named "logout" has no entry, so the default action logs it and
        // answers "not supported function".
        if (execAction == null) execAction = defaultAction;

        try {
            execAction.execute(action, args, callbackContext);
        } catch (Exception e1) {
            LOG.logger().error("LoginPlugin unknown exception. Abort.", e1);
            callbackContext.error(e1.getMessage());
        }

        // Returns true even for unsupported actions, because success or failure is reported
        // through callbackContext.
        return true;
    }

    @Override
    public LoginPlugin.Manager getManager() {
        return manager;
    }


    /**
     * The manager of {@link LoginPlugin}.<p>
     * Normally, we use this for {@link LoginPlugin}'s outer cooperation.
     */
    public class Manager {

        private Manager() {
        }

        public void setLoginProxy(ILoginProxy proxy) {
            LOG.logger().info("Manager.setUpDeviceProxy() called with : proxy = [{}]", proxy);
            // A null proxy fails here with an assertion error, while a non-null one replaces any
            // earlier proxy.
            Assert.assertNotNull("The proxy cannot be NULL.", proxy);
            loginProxy = proxy;
        }

        public LoginPlugin getPlugin() {
            return LoginPlugin.this;
        }

    }

    /**
     * The inner interface for {@link LoginPlugin} to execute action WebView's caller has invoked.<p>
     */
    private interface Action {

        /**
         * Execute the corresponding action WebView's caller has invoked.<p>
         *
         * @param action          The action WebView's caller has invoked<p>
         * @param args            The arguments list WebView's caller has invoked<p>
         * @param callbackContext The callback of WebView's caller<p>
         * @throws Exception The unknown or fatal exception<p>
         */
        void execute(String action, JSONArray args, CallbackContext callbackContext) throws Exception;

    }

}
