/*
 * Exposes five permission actions to H5 pages: requesting permissions two ways, querying them, and
 * opening or querying system permission settings. onPrepare registers the action names and creates
 * one UpPermissionPlugin that every action uses as its delegate. handleEvent compares the action
 * name exactly and calls the matching private method. That method builds a new action object bound
 * to the event's activity and sets a callback that converts the result to JSON, logs it and sends
 * it on the event's bridge context. It then executes the object. Only the two request actions
 * check authorization first.
 */
package com.galdarix.uhome.nebula.permission;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.permission.impl.NebulaOpenSystemPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaQueryPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaQuerySystemPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaRequestPermission;
import com.galdarix.uhome.nebula.permission.impl.NebulaRequestPermissionV2;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.permission.UpPermissionPlugin;

/**
 * @Description Permission module
 *
 */

public class UpPermissionModule extends H5SimplePlugin {
	/**
	 * Shared pattern for logging each action name together with its JSON output.
	 */
	private static final String LOG_FORMAT = "H5 {},out:{}";
	public static final String REQUEST_PERMISSION = "requestPermission";
	public static final String QUERY_PERMISSION = "queryPermission";
	public static final String OPEN_SYSTEM_PERMISSION = "openSystemPermission";
	public static final String QUERY_SYSTEM_PERMISSION = "querySystemPermission";
	public static final String REQUEST_PERMISSION_V2 = "requestPermissionV2";
	/**
	 * Assigned in onPrepare; every handler passes it as the delegate, so an event handled before
	 * onPrepare would give them null.
	 */
	private UpPermissionPlugin permissionPlugin;

	@Override
	public void onPrepare(H5EventFilter filter) {
		super.onPrepare(filter);
		filter.addAction(REQUEST_PERMISSION);
		filter.addAction(QUERY_PERMISSION);
		filter.addAction(OPEN_SYSTEM_PERMISSION);
		filter.addAction(QUERY_SYSTEM_PERMISSION);
		filter.addAction(REQUEST_PERMISSION_V2);
		permissionPlugin = new UpPermissionPlugin();
	}

	public UpPermissionModule() {

	}

	@Override
	public boolean handleEvent(H5Event event, H5BridgeContext context) {
		NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(),
				event.getParam());
		// Matching uses equals, so the case must be exact; an unknown name falls through and
		// returns false, reporting the event as not handled.
		if (event.getAction().equals(REQUEST_PERMISSION)) {
			requestPermission(event, context);
			return true;
		} else if (event.getAction().equals(QUERY_PERMISSION)) {
			queryPermission(event, context);
			return true;
		} else if (event.getAction().equals(OPEN_SYSTEM_PERMISSION)) {
			openSystemPermission(event, context);
			return true;
		} else if (event.getAction().equals(QUERY_SYSTEM_PERMISSION)) {
			querySystemPermission(event, context);
			return true;
		} else if (event.getAction().equals(REQUEST_PERMISSION_V2)) {
			requestPermissionV2(event, context);
			return true;
		}
		return false;
	}

	private void requestPermission(H5Event event, H5BridgeContext context) {
		NebulaLog.logger().error("isNeedFindPlugin in requestPermissionArray，actionName ={}", event.getAction());
		// Gated by isInAuthorizeForLocation; a page that fails it gets the no-authentication
		// result and no NebulaRequestPermission is built.
		if (NebulaHelper.isInAuthorizeForLocation(event)) {
			NebulaRequestPermission nebulaRequestPermission = new NebulaRequestPermission(event.getActivity());
			nebulaRequestPermission.setDelegate(permissionPlugin);
			// Each event gets its own object, so each callback stays tied to its own context and
			// never replaces another event's callback.
			nebulaRequestPermission.setCallback((success, result, callbackContext) -> {
				JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
				NebulaLog.logger().info(LOG_FORMAT, event.getAction(), jsonObject);
				context.sendBridgeResult(jsonObject);
			});
			nebulaRequestPermission.execute(event, context);
		} else {
			NebulaHelper.sendNoAuthenticationResult(context);
		}
	}

	private void requestPermissionV2(H5Event event, H5BridgeContext context) {
		NebulaLog.logger().error("isNeedFindPlugin in requestPermissionArray，actionName ={}", event.getAction());
		// Same gate and flow as requestPermission; only the action class differs.
		if (NebulaHelper.isInAuthorizeForLocation(event)) {
			NebulaRequestPermissionV2 nebulaRequestPermissionV2 = new NebulaRequestPermissionV2(event.getActivity());
			nebulaRequestPermissionV2.setDelegate(permissionPlugin);
			nebulaRequestPermissionV2.setCallback((success, result, callbackContext) -> {
				JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
				NebulaLog.logger().info(LOG_FORMAT, event.getAction(), jsonObject);
				context.sendBridgeResult(jsonObject);
			});
			nebulaRequestPermissionV2.execute(event, context);
		} else {
			NebulaHelper.sendNoAuthenticationResult(context);
		}
	}

	private void queryPermission(H5Event event, H5BridgeContext context) {
		// Unlike the request actions, querying has no authorization check, so any page that
		// reaches this module can run it.
		NebulaQueryPermission nebulaQueryPermission = new NebulaQueryPermission(event.getActivity());
		nebulaQueryPermission.setDelegate(permissionPlugin);
		nebulaQueryPermission.setCallback((success, result, callbackContext) -> {
			JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
			NebulaLog.logger().info(LOG_FORMAT, event.getAction(), jsonObject);
			context.sendBridgeResult(jsonObject);
		});
		nebulaQueryPermission.execute(event, context);
	}

	private void querySystemPermission(H5Event event, H5BridgeContext context) {
		// Also unchecked, with a new instance built for each event.
		NebulaQuerySystemPermission nebulaQuerySystemPermission = new NebulaQuerySystemPermission(event.getActivity());
		nebulaQuerySystemPermission.setDelegate(permissionPlugin);
		nebulaQuerySystemPermission.setCallback((success, result, callbackContext) -> {
			JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
			NebulaLog.logger().info(LOG_FORMAT, event.getAction(), jsonObject);
			context.sendBridgeResult(jsonObject);
		});
		nebulaQuerySystemPermission.execute(event, context);
	}

	private void openSystemPermission(H5Event event, H5BridgeContext context) {
		// No authorization check here either; the result goes back through this event's context.
		NebulaOpenSystemPermission nebulaOpenSystemPermission = new NebulaOpenSystemPermission(event.getActivity());
		nebulaOpenSystemPermission.setDelegate(permissionPlugin);
		nebulaOpenSystemPermission.setCallback((success, result, callbackContext) -> {
			JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
			NebulaLog.logger().info(LOG_FORMAT, event.getAction(), jsonObject);
			context.sendBridgeResult(jsonObject);
		});
		nebulaOpenSystemPermission.execute(event, context);
	}
}
