/*
 * Answers a request for the Wi-Fi network the device is connected to. execute first rejects the
 * call when Wi-Fi is not connected, then asks the installed provider for location permission. The
 * reply arrives in a callback, where the connection info and the latest system scan results are
 * combined into a RouterInfo. notifyResult turns that into JSON and sends it either as success or
 * as a failure that still carries the data. Each branch of the flow reports through one
 * invokeSuccessResult or invokeFailureResult call.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.ErrConstant;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.model.RouterInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.WifiPluginProvider;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.trace.TraceUtil;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe：获取当前连接的wifi信息
 */
public class UpGetConnectWifiInfo extends UpWifiPluginAction {

    /**
     * Name this class is registered under with PluginActionManager and returned by getAction.
     */
    public static final String ACTION_NAME = "getWifiInfoForWifiPlugin";

    public UpGetConnectWifiInfo(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject param, Activity activity) {
        super.execute(actionName, param, activity);
        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo execute param is {}", param);
        // 1. 检测wifi是否可用
        boolean isConnected = WifiUtil.isWifiConnected(activity);
        // Without a Wi-Fi connection the call fails with WIFI_DISABLED, and no permission request
        // is made.
        if (!isConnected) {
            UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo wifi is closed or no connected");
            invokeFailureResult(ErrConstant.ErrCode.WIFI_DISABLED, ErrConstant.ErrInfo.WIFI_DISABLED);
            return;
        }
        // 2. 检测是否有权限
        WifiPluginProvider provider = UpWifiPluginManager.getInstance().getWifiPluginProvider();
        // Location is the only permission requested. The answer comes back through the callback
        // below, so execute returns before any result is sent.
        EnumSet<Permission> permissionSet = EnumSet.of(Permission.LOCATION);

        provider.requestPermission(permissionSet,
                activity, new PermissionCallBack() {
                    @Override
                    public void onResult(boolean isAllSuccess, List<String> requestPermission, List<String> rejectPermission) {
                        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo request permission result is {}", isAllSuccess);
                        if (isAllSuccess) {
                            // 3. 获取当前连接的wifi信息
                            WifiInfo connectInfo = provider.getConnectedWifiInfo(activity);
                            // A granted permission can still yield no connection info; that case
                            // is reported as OPERATE_FAIL, not as a permission error.
                            if (null == connectInfo) {
                                invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
                                TraceUtil.traceWithGetFail();
                                return;
                            }
                            // 4. 解析当前连接路由信息
                            RouterInfo routerInfo = WifiUtil.getConnectedRouteInfo(
                                    provider.getSysWifiManager(activity).getScanResults(),
                                    connectInfo
                            );
                            UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo get router info result is {}", routerInfo);
                            // An empty SSID changes only the trace; the result is still sent
                            // through notifyResult like any other.
                            if (TextUtils.isEmpty(routerInfo.getSsid())) {
                                TraceUtil.traceWithWifiNameEmpty(activity);
                            } else {
                                TraceUtil.successTrace();
                            }
                            // 5. 返回
                            notifyResult(routerInfo);
                        } else {
                            // When isAllSuccess is false the call fails with NO_PERMISSION, the
                            // same code that onError below uses.
                            UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo get connect wifi info is null");
                            TraceUtil.traceWithPermissionDeniedOrSwitchOff();
                            invokeFailureResult(ErrConstant.ErrCode.NO_PERMISSION, ErrConstant.ErrInfo.NO_PERMISSION);
                        }
                    }

                    @Override
                    public void onError(PermissionError permissionError) {
                        UpWifiPluginLog.logger().error("UpGetConnectWifiInfo request permission error {}", permissionError);
                        TraceUtil.traceWithPermissionDeniedOrSwitchOff();
                        invokeFailureResult(ErrConstant.ErrCode.NO_PERMISSION, ErrConstant.ErrInfo.NO_PERMISSION);
                    }
                });
    }

    /**
     * Builds the JSON reply from the RouterInfo. is5G and isNeedPassWord go out as the strings
     * "true" or "false", not as JSON booleans, so callers must compare text.
     */
    private void notifyResult(RouterInfo info) {
        JSONObject result = new JSONObject();
        try {
            result.put("ssid", info.getSsid());
            result.put("bssid", info.getBssid());
            result.put("is5G", String.valueOf(info.isIs5G()));
            result.put("isNeedPassWord", String.valueOf(info.isNeedPassWord()));
        } catch (JSONException e) {
            // A failed put is only logged; the reply continues with whatever keys were added
            // before the failure.
            UpWifiPluginLog.logger().error("UpGetConnectWifiInfo create json result error", e);
        }
        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfo notify success result is {}", result);
        // When the current network was absent from the latest scan, the same payload is attached
        // to a SCAN_NOT_CONTAIN_CONNECT failure, so ssid and bssid still reach the caller.
        if(info.isLatestScanContainsCurrent()){
            invokeSuccessResult(result);
        } else {
            invokeFailureResult(ErrConstant.ErrCode.SCAN_NOT_CONTAIN_CONNECT,ErrConstant.ErrInfo.SCAN_NOT_CONTAIN_CONNECT,result);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
