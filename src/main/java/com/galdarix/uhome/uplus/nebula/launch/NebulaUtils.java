/*
 * Static helpers for launching Nebula pages. They pick which installed or remote MPAAS resource
 * record to open. They read H5Container settings for the web view background color and status bar
 * style, and send an open event to the registered tracer. They also decide whether a page should
 * be rerouted to the Hainer container and build that route. findResourceInfo does the main work,
 * combining resource manager state, network state, test-data mode and force-upgrade flags.
 * isSwitchToHainer reads its flags from the shared storage and is the check, and gotoHainer is the
 * action to take when it returns true.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.NebulaModuleData;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.ui.ResourceRemoteUrlHelper;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NebulaUtils {

    /**
     * Any exception from the injected connection delegate is logged and reported as no network, so
     * callers never see it. A missing delegate ends up here through the resulting exception.
     */
    public static boolean isNetworkAvailable() {
        try {
            return UpResourceInjection.getInstance().getConnectionDelegate().isAvailable();
        } catch (Exception e) {
            NebulaLog.logger().warn("Nebula Patch Network is not available:{}", e.getMessage());
        }
        return false;
    }

    /**
     * Returns the record to launch for resName, or null. An exact version is looked up when one is
     * given, otherwise the latest record. That record is kept if it is active, or if the network
     * is up and the user is in test-data mode or the record forces an upgrade. Otherwise the
     * latest installed version replaces it, unless nothing is installed and the record can still
     * be opened by its remote URL.
     */
    public static UpResourceInfo findResourceInfo(String resName, String version) {
        UpResourceManager manager = UpResourceInjection.provideManager();
        // A missing manager, a manager busy cleaning its database, or a blank name all return null
        // before any lookup.
        if (null == manager
                || manager.isCleaning()
                || UpResourceHelper.isBlank(resName)) {
            NebulaLog.logger().error("findResourceInfo is not exists, or cleaning DB or resPkgName is blank {}", resName);
            return null;
        }
        UpResourceInfo info= null;
        // A null version and an empty version both fall through to the latest record.
        if(!TextUtils.isEmpty(version)){
            info = manager.getResourceInfo(UpResourceType.MPAAS,resName,version);
        }else{
            info = manager.getLatestInfo(UpResourceType.MPAAS,resName);
        }
        boolean isActive = info != null && info.isActive();
        boolean isNetWork = isNetworkAvailable();
        boolean isGrayMode = UpResourceInjection.isTestDataEnabled(); // 灰度接口,网络可用的情况下，灰度用户使用网络版本
        boolean isForceUpgrade = info != null && info.isForceUpgrade();  // 强更，网络用户使用网络版本
        NebulaLog.logger().info("findResourceInfo isResourceActive={}, isNetworkAvailable={}, isGrayMode={}, isForceUpgrade={}",
                isActive, isNetWork, isGrayMode, isForceUpgrade);

        // The empty branch keeps the looked-up record as it is. Example: an inactive record with
        // the network up but neither test mode nor force upgrade goes to the else branch.
        if (isActive || (isNetWork && (isGrayMode || isForceUpgrade))) { //资源可用，或网络可用时灰度/强更用户使用网络版本
        } else {
            UpResourceInfo installedInfo = manager.getLatestInstalledInfo(UpResourceType.MPAAS, resName);
            // 本地没有已安装版本并且可以打开资源的远程地址时，保留原资源信息用于获取remoteUrl
            if (!ResourceRemoteUrlHelper.canOpenRemoteUrl(info) || installedInfo != null) {
                info = installedInfo;
            }
        }

        NebulaLog.logger().info("findResourceInfo resName={}, version:{}, final find resInfo={}", resName, version, info);

        return info;
    }

    private static final String KEY_BACKGROUND_COLOR = "backgroundColor";

    /**
     * Drops the first two characters of the configured color as a prefix, parses the rest as hex
     * and returns the decimal string. For example, "0xFFFFFF" gives "16777215". A missing config,
     * or any value that fails to parse or exceeds the int range, leaves the empty string.
     */
    public static String getWebViewBackgroundColor() {
        String color = "";
        try {
            NebulaModuleData config = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
            if (config != null) {
                String colorStr = config.getWebViewBackgroundColor();
                if (colorStr != null) {
                    color = String.valueOf(Integer.parseInt(colorStr.substring(2), 16));
                }
            }
        } catch (Exception e) {
        }
        NebulaLog.logger().debug("WebViewBackgroundColor = " + color);
        return color;
    }


    /**
     * A backgroundColor query parameter in url takes priority and is parsed as hex with no prefix
     * removed, so "ff0000" gives "16711680". If that value does not parse, it is logged and the
     * H5Container config is used the same way as in the no-argument overload.
     */
    public static String getWebViewBackgroundColor(String url) {
        String color = "";
        try {
            String backgroundColor = NebulaHelper.getUrlParams(url, KEY_BACKGROUND_COLOR);
            if (!TextUtils.isEmpty(backgroundColor)) {
                try {
                    return String.valueOf(Integer.parseInt(backgroundColor, 16));
                } catch (NumberFormatException e) {
                    NebulaLog.logger().warn("WebViewBackgroundColor url param invalid:{}", backgroundColor);
                }
            }
            NebulaModuleData config = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
            if (config != null) {
                String colorStr = config.getWebViewBackgroundColor();
                if (colorStr != null) {
                    color = String.valueOf(Integer.parseInt(colorStr.substring(2), 16));
                }
            }
        } catch (Exception e) {
        }
        NebulaLog.logger().debug("WebViewBackgroundColor = " + color);
        return color;
    }

    /**
     * Returns false when no H5Container config exists.
     */
    public static boolean isLightStatusBar() {
        NebulaModuleData config = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
        if (config != null) {
            return config.isLightStatusBar();
        }
        return false;
    }

    private static final String HAINER_BROWSER_NAME = "nebula";
    private static final String HAINER_EVENT_ID = "MB33213";
    /**
     * The payload carries url, browser, res_type and static_url. res_type is "device" when the
     * isDeviceResource parameter is "1" and "normal" otherwise. The trace is skipped when no
     * tracer is registered, and any JSON or tracer exception is only logged.
     */
    public static void gioOpenNebula(String url, String staticUrl) {
        try {
            String versionName = NebulaHelper.getUrlParams(url, "isDeviceResource");
            JSONObject params = new JSONObject();
            params.put("url", url);
            params.put("browser", HAINER_BROWSER_NAME);
            if ("1".equalsIgnoreCase(versionName)) {
                params.put("res_type", "device");
            } else {
                params.put("res_type", "normal");
            }
            params.put("static_url", staticUrl);

            NebulaLog.logger().info("mpaas launcher gioOpenNebula eventId={}, trace ={}", HAINER_EVENT_ID, params);
            if (NebulaManager.getInstance().getGrowingIo() != null) {
                NebulaManager.getInstance().getGrowingIo().gioTrace(HAINER_EVENT_ID, params);
            }
        } catch (Exception e) {
            NebulaLog.logger().error("mpaas launcher gioOpenHainer trace exception:", e);
        }
    }

    private static final String HAINER_USER_AGENT = "container_type_hainer";
    private static final String HAINER_CONTAINER_CODE = "5";

    /**
     * Returns true only when all of these hold: the in-memory hainer_x5_enable string is "true"
     * (any case), at least one persisted switch is on, and the page is not on the force-Nebula
     * list. Device pages (isDeviceResource=1) then also need deviceSwitchHainer, and every other
     * page needs normalSwitchHainer. Example: with only normalSwitchHainer on, a page with
     * isDeviceResource=1 gives false.
     */
    public static boolean isSwitchToHainer(Page page) {
        boolean normalSwitchHainer = UpStorageInjection.INSTANCE.getStorage().getBooleanValue(
                "normalSwitchHainer", false);
        boolean deviceSwitchHainer = UpStorageInjection.INSTANCE.getStorage().getBooleanValue(
                "deviceSwitchHainer", false);
        String hainerSwitch = UpStorageInjection.INSTANCE.getStorage().getMemoryString("hainer_x5_enable", "");
        if ("true".equalsIgnoreCase(hainerSwitch)) {
            if (normalSwitchHainer || deviceSwitchHainer) {
                if(!isForceUseNebula(page)){
                    String versionName = page.getUri().getQueryAttribute("isDeviceResource");
                    if(deviceSwitchHainer && "1".equalsIgnoreCase(versionName)){
                        return true;
                    }
                    if(normalSwitchHainer && !"1".equalsIgnoreCase(versionName)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Compares the main part of the page URL, by prefix, against each comma-separated entry of
     * force_use_nebula_urls. Entries are not trimmed, so a space after a comma becomes part of the
     * prefix.
     */
    private static boolean isForceUseNebula(Page page){
        String pageUrl = page.getUri().getMainPart();
        String forceUseNebulaUrls = UpStorageInjection.INSTANCE.getStorage().getStringValue("force_use_nebula_urls", null);
        if(!TextUtils.isEmpty(forceUseNebulaUrls)){
            String[] forceUseNebulaUrlArr = forceUseNebulaUrls.split(",");
            for(String forceUseNebulaUrl:forceUseNebulaUrlArr){
                if(pageUrl.startsWith(forceUseNebulaUrl)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Rebuilds the page's original URL with container_type_hainer=5 appended. It then copies each
     * query pair from the page URI whose key the original URL lacks, so original values win on
     * duplicate keys, and navigates there. If the copy step fails, the error is logged and the URL
     * is still opened with whatever was appended before the failure.
     */
    public static void gotoHainer(Page page) {
        String originUrl = page.getOriginUrl();
        NebulaLog.logger().error("NebulaLauncher gotoHainer getUri(): {}", page.getUri().toString());
        NebulaLog.logger().error("NebulaLauncher gotoHainer getOriginUrl(): {}", originUrl);
        final Uri originUri = Uri.parse(originUrl);
        final Uri.Builder builder = originUri.buildUpon();
        builder.appendQueryParameter(HAINER_USER_AGENT, HAINER_CONTAINER_CODE);
        try {
            Set<String> names = originUri.getQueryParameterNames();
            Map<String, String> queryMap = page.getUri().getQuery();
            if (queryMap != null && !queryMap.isEmpty()) {
                for (Map.Entry<String, String> kv : queryMap.entrySet()) {
                    String key = kv.getKey();
                    if (!names.contains(key)) {
                        builder.appendQueryParameter(key, kv.getValue());
                    }
                }
            }
        } catch (Exception e) {
            NebulaLog.logger().error("NebulaLauncher gotoHainer getQuery error", e);
        }
        String hainerUrl = builder.toString();
        NebulaLog.logger().error("NebulaLauncher gotoHainer hainerUrl: {}", hainerUrl);
        VirtualDomain.getInstance().goToPage(hainerUrl);
    }

}
