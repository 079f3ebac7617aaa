/*
 * Answers the H5 getLocation action with native location data. The UpLocationPlugin delegate lives
 * from onInitialize until onRelease destroys it. interceptEvent matches the action name ignoring
 * case, and getLocation checks the page URL against an authorized list before building a fresh
 * NebulaGetLocationInfo for each request.
 */
package com.galdarix.uhome.nebula.location;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPlugin;

/**
 * @Description Location Module plugin for nebula
 *
 */

public class UpLocationModule extends H5SimplePlugin {
	public static final String ACTION_LOCATION = "getLocation";
	private UpLocationPlugin upLocationPlugin;

	public UpLocationModule() {
	}

	@Override
	public void onInitialize(H5CoreNode node) {
		super.onInitialize(node);
		//init location delegate
		upLocationPlugin = new UpLocationPlugin();
	}

	@Override
	public void onPrepare(H5EventFilter filter) {
		super.onPrepare(filter);
		filter.addAction(ACTION_LOCATION);
	}

	@Override
	public boolean interceptEvent(H5Event event, H5BridgeContext context) {
		NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(),
				event.getParam());
		boolean ret = true;
		// The comparison ignores case, so "GETLOCATION" also matches; the method returns true
		// whatever the action is.
		if (event.getAction().equalsIgnoreCase(ACTION_LOCATION)) {
			getLocation(event, context);
		}
		return ret;
	}

	private void getLocation(H5Event event, H5BridgeContext context) {
		String url = event.getH5page().getUrl();
		boolean isFromHainer = NebulaHelper.optBoolean(event.getParam(), "isFromHainer",false);
		NebulaLog.logger().error("isNeedFindPlugin in locationArray，actionName ={}", event.getAction());
		// Only pages whose URL passes isInAuthorizeUrlList get a location; others receive the
		// no-authentication result.
		if (NebulaHelper.isInAuthorizeUrlList(url)) {
			NebulaGetLocationInfo nebulaGetLocationInfo = new NebulaGetLocationInfo();
			nebulaGetLocationInfo.setDelegate(upLocationPlugin);
			// Gives the GPS settings logic the activity of the event that asked, read each time
			// getActivity is called.
			nebulaGetLocationInfo.setUpGpsSettingsProxy(new UpGpsSettingsProxy() {
				@Override
			    public Activity getActivity() {
			        return event.getActivity();
			    }
			});
			// The result is converted to JSON and sent on this event's own context.
			nebulaGetLocationInfo.setCallback((success, result, callbackContext) -> {
				NebulaLog.logger().info("action: {}, out: {}", event.getAction(), result);
				context.sendBridgeResult(NebulaHelper.convertJsonObject(result));
			});
			nebulaGetLocationInfo.execute(event, context);
		} else {
			NebulaHelper.sendNoAuthenticationResult(context);
		}
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// The null check covers a release that comes without a prior onInitialize.
		if (upLocationPlugin != null) {
			upLocationPlugin.destroy();
		}
	}
}
