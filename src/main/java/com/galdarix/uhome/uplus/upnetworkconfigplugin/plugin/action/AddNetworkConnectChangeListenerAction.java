/*
 * Subscribes callers to network connection changes and forwards each change to them as an event.
 * execute reads the event name from the parameters and fails with code 900003 when it is empty. It
 * then subscribes this object under that name, and only when subscribeEvent returns true does it
 * add itself as a listener on the network config provider. The provider later calls
 * onNetworkStatusChange, which builds the JSON payload and passes it to doChange under the stored
 * event name. The event name must therefore be set by execute before any change arrives.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.CellInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.CellInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.WiFiInfoToJSONObjectAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnNetworkConnectChangeListener;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启监听网络
 * 类: AddNetworkConnectChangeListenerAction
 * 
 */
public class AddNetworkConnectChangeListenerAction extends UpNetworkConfigPluginAction
        implements OnNetworkConnectChangeListener {

    public static final String ACTION_NAME = "AddNetworkConnectChangeListenerForNetworkConfigPlugin";

    public AddNetworkConnectChangeListenerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("AddNetworkConnectChangeListenerAction execute param is {}", param);

        // parseAndSetEventName both returns the name and stores it; getEventName reads the stored
        // name later in onNetworkStatusChange.
        String eventName = parseAndSetEventName(param);

        Log.logger().info("action = {} eventName = {}", getAction(), eventName);

        if (TextUtils.isEmpty(eventName)) {
            invokeFailureResult("900003", "参数错误");
            return;
        }

        // With no subscriber manager, or one whose reference is empty, execute returns without
        // reporting either success or failure.
        if (subscriberManager == null || subscriberManager.get() == null) {
            return;
        }
        // The provider listener is added only when subscribeEvent returns true, but once execution
        // reaches this point success is reported in both cases.
        if (subscriberManager.get().subscribeEvent(eventName, this)) {
            UpNetworkConfigPluginManager.getInstance()
                    .getNetworkConfigProvider()
                    .addNetworkConnectChangeListener(AddNetworkConnectChangeListenerAction.this);
        }
        invokeSuccessResult(null);
    }

    @Override
    public void onNetworkStatusChange(boolean isConnect, NetworkBaseInfo networkBaseInfo) {

        Log.logger().debug("onNetworkStatusChange :: isConnect = {},  networkBaseInfo = {}", isConnect, networkBaseInfo);

        final  JSONObject result = new JSONObject();
        try {
            result.put("isConnect",isConnect);

            // The payload always carries isConnect, and at most one of wiFiInfo or cellInfo is
            // added, chosen by runtime type. When networkBaseInfo is null or another subtype,
            // neither key is added, e.g. {"isConnect":false}.
            if(networkBaseInfo instanceof WiFiInfo){
                result.put("wiFiInfo", WiFiInfoToJSONObjectAdapter.execute((WiFiInfo) networkBaseInfo));
            }else if(networkBaseInfo instanceof CellInfo){
                result.put("cellInfo", CellInfoToJSONObjectAdapter.execute((CellInfo) networkBaseInfo));
            }

            doChange(createChangedData(getEventName(), result));
        } catch (JSONException e) {
            Log.logger().error("Cannot deviceToNebulaJsonInfo UpDevice into json object.", e);
        }
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
