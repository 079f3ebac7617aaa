/*
 * Gives the same connected-network reply as the plain Wi-Fi info action but skips its Wi-Fi
 * connection check, going straight to the location permission request. Once permission is granted,
 * the provider's connection info and the system scan results are merged into a RouterInfo, traced,
 * and passed to notifyResult. notifyResult sends either success or a SCAN_NOT_CONTAIN_CONNECT
 * failure carrying the same JSON. When no connection info is available the call reports
 * OPERATE_FAIL; WIFI_DISABLED is never sent from this class.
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
 * describe：获取当前连接的wifi信息，不检测wifi是否可用
 */
public class UpGetConnectWifiInfoNotCheckWifi extends UpWifiPluginAction {

    public static final String ACTION_NAME = "getWifiInfoForNotCheckWiFi";

    /**
     * Second name that UpWifiPluginManager maps to this class; getAction still returns ACTION_NAME
     * whichever name the call came in under.
     */
    public static final String ACTION_NAME_TWO = "getWifiInfoWithNewMethod";

    public UpGetConnectWifiInfoNotCheckWifi(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String actionName, JSONObject param, Activity activity) {
        super.execute(actionName, param, activity);
        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfoNoCheck execute param is {}", param);
        WifiPluginProvider provider = UpWifiPluginManager.getInstance().getWifiPluginProvider();
        // Only location is requested. The answer comes back asynchronously, so execute returns
        // before any result is sent.
        EnumSet<Permission> permissionSet = EnumSet.of(Permission.LOCATION);

        provider.requestPermission(permissionSet,
                activity, new PermissionCallBack() {
                    @Override
                    public void onResult(boolean isAllSuccess, List<String> requestPermission, List<String> rejectPermission) {
                        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfoNoCheck request permission result is {}", isAllSuccess);
                        if (isAllSuccess) {
                            // 3. 获取当前连接的wifi信息
                            WifiInfo connectInfo = provider.getConnectedWifiInfo(activity);
                            // The no-check failure trace runs before OPERATE_FAIL is reported, the
                            // reverse of the order in the plain action.
                            if (null == connectInfo) {
                                TraceUtil.traceWithNoCheckGetFail(activity);
                                invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
                                return;
                            }
                            // 4. 解析当前连接路由信息
                            RouterInfo routerInfo = WifiUtil.getConnectedRouteInfo(
                                    provider.getSysWifiManager(activity).getScanResults(),
                                    connectInfo
                            );
                            UpWifiPluginLog.logger().debug("UpGetConnectWifiInfoNoCheck get router info result is {}", routerInfo);
                            // An empty SSID changes only the trace; the RouterInfo is still
                            // returned.
                            if (TextUtils.isEmpty(routerInfo.getSsid())) {
                                TraceUtil.traceWithWifiNameEmpty(activity);
                            } else {
                                TraceUtil.successTrace();
                            }
                            // 5. 返回
                            notifyResult(routerInfo);
                        } else {
                            // A false isAllSuccess and an onError call both end in NO_PERMISSION,
                            // so callers cannot tell a refusal from a request error by its code.
                            UpWifiPluginLog.logger().debug("UpGetConnectWifiInfoNoCheck get connect wifi info is null");
                            TraceUtil.traceWithPermissionDeniedOrSwitchOff();
                            invokeFailureResult(ErrConstant.ErrCode.NO_PERMISSION, ErrConstant.ErrInfo.NO_PERMISSION);
                        }
                    }

                    @Override
                    public void onError(PermissionError permissionError) {
                        UpWifiPluginLog.logger().error("UpGetConnectWifiInfoNoCheck request permission error {}", permissionError);
                        TraceUtil.traceWithPermissionDeniedOrSwitchOff();
                        invokeFailureResult(ErrConstant.ErrCode.NO_PERMISSION, ErrConstant.ErrInfo.NO_PERMISSION);
                    }
                });
    }

    /**
     * The JSON keys match the plain action's reply, and is5G and isNeedPassWord are sent as
     * stringified booleans.
     */
    private void notifyResult(RouterInfo info) {
        JSONObject result = new JSONObject();
        try {
            result.put("ssid", info.getSsid());
            result.put("bssid", info.getBssid());
            result.put("is5G", String.valueOf(info.isIs5G()));
            result.put("isNeedPassWord", String.valueOf(info.isNeedPassWord()));
        } catch (JSONException e) {
            // On a JSONException the reply still goes out, missing any key that was not yet put.
            UpWifiPluginLog.logger().error("UpGetConnectWifiInfoNoCheck create json result error", e);
        }
        UpWifiPluginLog.logger().debug("UpGetConnectWifiInfoNoCheck notify success result is {}", result);
        // Reports success only when the latest scan included the connected network; otherwise the
        // payload rides along with a SCAN_NOT_CONTAIN_CONNECT failure.
        if(info.isLatestScanContainsCurrent()){
            invokeSuccessResult(result);
        } else {
            invokeFailureResult(ErrConstant.ErrCode.SCAN_NOT_CONTAIN_CONNECT, ErrConstant.ErrInfo.SCAN_NOT_CONTAIN_CONNECT, result);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
