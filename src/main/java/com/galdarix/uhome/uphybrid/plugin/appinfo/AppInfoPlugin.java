/*
 * Answers Cordova calls about app identity through a table of named actions. The constructor fills
 * actionMap, and execute looks up the action name, falling back to defaultAction, which replies
 * "not supported function". getAppInfo reads AppInfo from the AppInfoProvider singleton, which is
 * set up in initialize, and returns appId, appKey and versionName as JSON.
 */
package com.galdarix.uhome.uphybrid.plugin.appinfo;

import android.content.Context;

import com.galdarix.uhome.upbase.app.AppInfo;
import com.galdarix.uhome.upbase.app.AppInfoProvider;
import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoPlugin extends CordovaPlugin implements UplusPlugin {

	/**
	 * Keyed by Cordova action name; filled in the constructor and only read afterwards.
	 */
	private Map<String, Action> actionMap;
	private Action defaultAction;
	
	private Manager manager;
	
	private Context context;
	
	public AppInfoPlugin(Context context) {
		this.actionMap = new HashMap<String, Action>();
		this.context = context.getApplicationContext();
		this.manager = new Manager();
		registerActions();
	}
	
	@Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        LOG.logger().info("AppInfoPlugin.initialize() called with : cordova = [{}], webView = [{}]", cordova, webView);
        AppInfoProvider.initialize(context);
    }

    public class Manager {
		/**
		 * The private constructor means only the plugin creates its Manager.
		 */
		private Manager() { }
		
		public AppInfoPlugin getPlugin() {
			return AppInfoPlugin.this;
		}
	}
	
	/**
	 * Each action replies through callback, and any exception it throws is turned into an error by
	 * execute.
	 */
	private interface Action {
		void execute(String action, JSONArray args, CallbackContext callback) throws Exception;
	}
	
	private void registerActions() {
		registerDefaultAction();
		registerAppInfoAction();
	}
	
	private void registerDefaultAction() {
		this.defaultAction = new Action() {
			@Override
			public void execute(String action, JSONArray args, CallbackContext callback) throws Exception {
				LOG.logger().info("AppInfoPlugin not support this function: " + action + ". Abort.");
				callback.error("not supported function");
			}
		};
	}
	
	private void registerAppInfoAction() {
		actionMap.put("getAppInfo", new Action() {
            @Override
            public void execute(String action, JSONArray args, CallbackContext callback) throws Exception {
                // Reads the provider that initialize() set up with the application context.
                AppInfoProvider appInfoProvider = AppInfoProvider.getInstance();
                AppInfo appInfo = appInfoProvider.getAppInfo();

                String appId = appInfo.getAppId();
                String appKey = appInfo.getAppKey();
                String versionName = appInfo.getVersionName();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("appKey", appKey);
                jsonObject.put("versionName", versionName);

                // JSONObject.put with a null value removes the key, so a null field is simply
                // absent from the result.
                callback.success(jsonObject);
            }
        });
	}
	
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
		LOG.logger().info("AppInfoPlugin.execute() called with : action = [{}], args = [{}], callbackContext = [{}]", action, args, callbackContext);
		
		// Unknown names, including a null action (HashMap accepts a null lookup), fall back to
		// defaultAction.
		Action appAction = actionMap.get(action);
		if (appAction == null) {
			appAction = defaultAction;
		}
		try {
			appAction.execute(action, args, callbackContext);
		} catch (Exception e) {
			LOG.logger().error("AppInfoPlugin unknown exception. Abort.", e);
			// e.getMessage() may be null, which gives an error without a message.
			callbackContext.error(e.getMessage());
		}
		
		// Always returns true, so unknown actions are reported through defaultAction's error
		// rather than as an invalid action.
		return true;
	}

	@Override
	public Manager getManager() {
		return manager;
	}
}
