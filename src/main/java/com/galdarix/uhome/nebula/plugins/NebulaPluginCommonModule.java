/*
 * Generic Nebula plugin that registers every action listed by NebulaPluginsManager and forwards
 * each call to a CallMethodHelper, tagged with this module's moduleUnid. Results go back through
 * the bridge context. Because the module is the helper's MessageChannel, the helper can also push
 * events to the page last seen in handleEvent through sendMessage. The module also relays activity
 * results to the helper, and it can log a tracking event per call, de-duplicated by page and
 * action. onRelease drops the helper and the listener, after which handleEvent declines events.
 */
package com.galdarix.uhome.nebula.plugins;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * nebula通用插件模块
 */
public class NebulaPluginCommonModule extends H5SimplePlugin implements MessageChannel {
    private OnH5ActivityResult h5ActivityResult;
    private CallMethodHelper callMethodHelper;

    /**
     * Actions whose "permissions" param is logged as the tracking origin; openSystemActionArray's
     * action logs "permission" instead.
     */
    private ArrayList<String> permissionActionArray = new ArrayList<String>
            (Arrays.asList("queryPermissionForPlugin", "requestPermissionForPlugin","requestPermissionOldForPlugin","querySystemPermissionForPlugin"));

    private ArrayList<String> openSystemActionArray = new ArrayList<String>
            (Arrays.asList("openSystemPermissionForPlugin"));

    /**
     * VDN actions are traced on every call, with the url's main part as origin; all other actions
     * are traced once per page.
     */
    private ArrayList<String> vdnActionArray = new ArrayList<String>
            (Arrays.asList("goToPageForVDN","goToPageForResultForVDN"));

    // 模块的唯一标识
    public String moduleUnid;
    /**
     * Page of the most recent handled event, used by sendMessage as the push target; cleared in
     * onRelease.
     */
    private H5Page h5Page;

    public NebulaPluginCommonModule(){
        // Combines the class's simple name with the creation time in milliseconds.
        moduleUnid = getClass().getSimpleName() + "_" + System.currentTimeMillis();
        callMethodHelper = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        // Registers this module as the helper's outbound channel, which is how sendMessage gets
        // called.
        callMethodHelper.setMessageChannel(this);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The listener is registered here and removed in onRelease.
        onH5ActivityResult();
        // Actions not in this list never reach handleEvent for this plugin.
        String []actions = NebulaPluginsManager.getInstance().getRegistrationActions();
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                filter.addAction(action);
            }
        }else{
            NebulaLog.logger().error("NebulaPluginCommonModule onPrepare getActions is null");
        }
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", moduleUnid,
                event.getAction(), event.getParam());
        // callMethodHelper is null only after onRelease; returning false then leaves the event
        // unhandled.
        if (null != callMethodHelper) {
            // Saved before the call, so any pushes the helper makes go to this event's page.
            h5Page = event.getH5page();
            //gio统计
            gioPluginInvoked(h5Page.getUrl(),event.getAction(), event.getParam());
            // The fastjson params are converted to org.json for the helper, and its org.json
            // results are converted back before they are sent to the page.
            callMethodHelper.callMethod(moduleUnid, event.getAction(),
                    NebulaHelper.convertOrgJsonObject(event.getParam()), event.getActivity(), new CallMethodCallBack() {
                        @Override
                        public void onSuccess(JSONObject content) {
                            com.alibaba.fastjson.JSONObject out = NebulaHelper.convertJsonObject(content);
                            NebulaLog.logger().info("module: {}, action: {},out:{}", moduleUnid, event.getAction(), out);
                            context.sendBridgeResult(out);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                            com.alibaba.fastjson.JSONObject out = NebulaHelper.createJsonResultWithDefaultData(errorCode, errorMessage,
                                    defaultContent);
                            NebulaLog.logger().info("module: {}, action: {},out:{}", moduleUnid, event.getAction(), out);
                            context.sendBridgeResult(out);
                        }

                        // No bridge result is sent here; only an error is logged.
                        @Override
                        public void notImplemented() {
                            NebulaLog.logger().error("module: {}, action: {},notImplemented", moduleUnid,
                                    event.getAction());
                        }
                    });
            // True marks the event as handled, even though the result arrives later through the
            // callback.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRelease() {
        NebulaLog.logger().error("module: {}, onRelease", moduleUnid);
        super.onRelease();

        if (null != callMethodHelper) {
            callMethodHelper.release();
            callMethodHelper = null;
        }
        h5Page = null;
        // Unregisters the listener added in onPrepare so it no longer forwards results to this
        // module.
        H5ActivityResultManager.getInstance().remove(h5ActivityResult);
    }

    @Override
    public <Data> void sendMessage(Data out) {
        try {
            // Pushes are dropped, with a log entry, when no page, webview or bridge is available.
            if (h5Page == null || h5Page.getWebView() == null) {
                NebulaLog.logger().error("module: {}, sendMessage error,h5Page is null,data={}", moduleUnid, out);
                return;
            }
            if(h5Page.getBridge() == null){
                NebulaLog.logger().error("module: {}, sendMessage error,h5Page.getBridge() is null,data={}", moduleUnid, out);
                return;
            }
            // Expects an org.json JSONObject carrying "eventName" and an optional "eventData"
            // object. A wrong type or a conversion failure is caught and logged below.
            JSONObject content = (JSONObject) out;
            com.alibaba.fastjson.JSONObject data = NebulaHelper.convertJsonObject(content);
            NebulaLog.logger().info("module: {}, sendMessage data={}", moduleUnid, data);
            String eventName = data.getString("eventName");
            com.alibaba.fastjson.JSONObject eventData = null;
            if (data.containsKey("eventData")) {
                eventData = data.getJSONObject("eventData");
            }
            // eventData stays null when the key is absent.
            h5Page.getBridge().sendDataWarpToWeb(eventName, eventData, null);
        } catch (Exception e) {
            NebulaLog.logger().error("module: {}, sendMessage error", moduleUnid, e);
        }

    }

    /**
     * nebula系统onActivityResult跳转回调
     */
    private void onH5ActivityResult() {
        h5ActivityResult = (requestCode, resultCode, data) -> {
            try {
                NebulaLog.logger().info("onH5ActivityResult requestCode:{},resultCode={},data={}", requestCode,
                        resultCode, data);
                // Results are forwarded with the application context, not the page's activity.
                callMethodHelper.sendActivityResult(LauncherApplicationAgent.getInstance().getApplicationContext(),
                        requestCode, resultCode, data);
            } catch (Exception e) {
                NebulaLog.logger().info("onH5ActivityResult error:{}", e.getMessage());
            }
        };
        H5ActivityResultManager.getInstance().put(h5ActivityResult);
    }

    /**
     * gio 调用插件统计
     */
    private void gioPluginInvoked(String mainUrl, String pluginName, com.alibaba.fastjson.JSONObject paramNoParsed) {
        String eventId = "MB35194";
        // A missing "trackingSwitch" flag reads as false, so no event is sent unless the flag is
        // stored as true.
        boolean trackingSwitch =  UpStorageInjection.INSTANCE.getStorage().getBooleanValue("trackingSwitch",false);
        // "printLog" calls are never traced, whatever the switch says.
        if (!trackingSwitch || "printLog".equalsIgnoreCase(pluginName)){
            NebulaLog.logger().info("Nebula gioPluginInvoked don't work trackingSwitch:{},pluginName={}", trackingSwitch,pluginName);
            return;
        }
        String staticUrl = NebulaHelper.parseUrl(mainUrl);
        // The static url from NebulaHelper.parseUrl is the page key for de-duplication.
        boolean isVdnPlugin = isVdnPlugin(pluginName);

        //同一个页面相同的actionName不发送gio埋点
        if (!isVdnPlugin && hadTraced(pluginName,staticUrl)){
            // A repeat of the same non-VDN action on the same static url is skipped here.
            NebulaLog.logger().info("Nebula gioPluginInvoked don't work, already traced,traceUrl={},pluginName={}",
                    staticUrl,pluginName);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        // Origin comes from the call params and may be null; see filterVdnUrlData and
        // filterPermissionData.
        String origin = filterOriginData(isVdnPlugin,pluginName,paramNoParsed);
        data.put("static_url", staticUrl);
        data.put("name", pluginName);
        data.put("origin", origin);  // h5页面给的信息 可以为null
        data.put("browser", "hainer");

        NebulaLog.logger().info("Nebula gioPluginInvoked eventId:{},pluginName={},data={}", eventId,pluginName, data);
        UpEventTrace.trace(eventId, data);
    }

    private boolean isVdnPlugin(String pluginName){
        return vdnActionArray.contains(pluginName);
    }

    private boolean hadTraced(String pluginName,String traceUrl){
        // The cache is a static map in NebulaPluginsManager, so de-duplication is shared by all
        // module instances. It maps each action name to the urls already traced for it.
        HashMap<String,ArrayList<String>> map = NebulaPluginsManager.tracePageCache;
        ArrayList<String> urls = map.get(pluginName);
        // Checking also records: the first call for an action and url returns false and adds the
        // url. Example: action X on page A gives false, X on A again gives true, X on page B gives
        // false.
        if (urls == null ){
            ArrayList<String> list = new ArrayList<String>();
            list.add(traceUrl);
            map.put(pluginName,list);
        }else{
            if (urls.contains(traceUrl)){
                return true;
            }else{
                urls.add(traceUrl);
            }
        }
        return false;
    }

    /**
     * 过滤页面插件需要采集的数据
     */
    private String filterOriginData(boolean isVdnPlugin,String pluginName, com.alibaba.fastjson.JSONObject paramNoParsed) {
        if (isVdnPlugin){
            return filterVdnUrlData(paramNoParsed);
        }
        return filterPermissionData(pluginName,paramNoParsed);
    }

    /**
     * 过滤页面vdn url数据
     */
    private String filterVdnUrlData(com.alibaba.fastjson.JSONObject paramNoParsed){
        String origin = "";
        try {
            // If paramNoParsed is null, the NPE is caught and origin stays "". If getMainPart
            // throws, origin keeps the raw url.
            origin = paramNoParsed.getString("url");
            origin = NebulaHelper.getMainPart(origin);
        } catch (Exception e) {
            NebulaLog.logger().error("Nebula gioPluginInvoked filterPageUrlData error", e);
        }
        return origin;
    }

    private String filterPermissionData(String pluginName, com.alibaba.fastjson.JSONObject paramNoParsed){
        String origin = "";
        try {
            // 获取权限 权限打开
            if (permissionActionArray.contains(pluginName)) {
                // Actions in neither list give an empty origin. A null paramNoParsed is caught and
                // also gives "".
                origin = paramNoParsed.getString("permissions");
            } else if (openSystemActionArray.contains(pluginName)) {
                // 系统设置权限打开
                origin = paramNoParsed.getString("permission");
            }
        } catch (Exception e) {
            NebulaLog.logger().error("Nebula gioPluginInvoked filterPermissionData error", e);
        }

        return origin;
    }
}
