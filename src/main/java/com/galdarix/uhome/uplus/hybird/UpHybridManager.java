/*
 * Connects the app to the hybrid web container: it installs bundled resource packages, starts
 * update checks on the cache plugin, registers a device proxy with the device plugin, and builds
 * the web addresses for a device's detail page and visitor page. Both address builders find the
 * device through the current user's device manager and map its identifier to a resource package
 * name. They then ask getDeviceDetailH5UrlFromResPkg for an installed package's home page. When
 * that yields nothing, they fall back to a network URL template from UrlParser, filled with app
 * id, app version and device id. All methods are static and fetch plugin managers from the
 * UpHybrid singleton, so the class keeps no state of its own.
 */
package com.galdarix.uhome.uplus.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uphybrid.UpHybrid;
import com.galdarix.uhome.uphybrid.UpHybridFeature;
import com.galdarix.uhome.uphybrid.plugin.cache.CachePlugin;
import com.galdarix.uhome.uphybrid.plugin.cache.IUpdateListener;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDevicePlugin;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * UpHybrid管理器
 */
public class UpHybridManager {

    private final static String TAG = UpHybridManager.class.getSimpleName();
    /**
     * Host that repalceUrl writes in place of its fixed host name.
     */
    private final static String EVN_IP = "203.0.113.10";

    //Web检测所有需要的包名
    public final static String WATER_HEATER_A6 = "uplus_waterheater";        //电热水器A6
    /**
     * Like the line above, these values are resource package names, matched case-insensitively by
     * getDeviceDetailH5UrlFromResPkg. Most are used only by getVisitH5Url, ELECTRIC_COOKER only by
     * getWebDetail, and OVEN_OBT600_8HGU1 by both.
     */
    public final static String FRIDGE_458 = "fridge_458";                    //冰箱
    public final static String WASHING_MACHINE_XQG80 = "washing_machine";    //全自动洗衣机
    public final static String WATER_HEATER_S7 = "water_heater_s7";          //电热水器S7
    public final static String WATER_HEATER_EP = "water_heater_ep";          //电热水器EP
    public final static String WASHING_MACHINE_XQG80_14796 = "washing_machine_14796"; //滚筒洗衣机
    public final static String OVEN_OBT600 = "oven_obt600";                  // 嵌入式烤箱
    public final static String OVEN_OBT600_8HGU1 = "oven_obt6008h";          // 干湿两用烤箱
    public final static String GAS_WATER_HEATER_WA8 = "gas_water_heater_wa8";//燃气热水器
    public final static String ELECTROMAGNETIC_RANGE_CS36I2TGU1 = "cookercs36";  // 电磁炉
    public final static String ELECTRIC_COOKER = "kitchen_rc";

    //安装预置资源包
    public static void installPresetResourcePackage(Context context) {
        // The cast relies on the CACHE feature being a CachePlugin.Manager; any other type throws
        // ClassCastException here.
        CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) UpHybrid.getInstance(context).getFeature(UpHybridFeature.CACHE);
        cachePluginManager.installPresetResourcePackage(new IUpdateListener() {
            @Override
            public void onResult(int resultCode, String message) {
                // Result codes 0 and 3 log the same message, and every other code is dropped
                // without a log line.
                if(0 == resultCode){
                    Log.d(TAG, "onResult: ");
                }else if(3 == resultCode){
                    Log.d(TAG, "onResult: ");
                }
            }
        });
    }

    //检查更新
    public static void checkForUpdate(Context context) {
        // The cache feature is enabled on the singleton before its manager is fetched on the next
        // line.
        UpHybrid.getInstance(context).enableFeature(UpHybridFeature.CACHE);
        CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) UpHybrid.getInstance(context).getFeature(UpHybridFeature.CACHE);
        cachePluginManager.checkForUpdate(new IUpdateListener() {
            @Override
            public void onResult(int resultCode, String message) {
                // Every result, success or not, is logged at error level through the app's own Log
                // class rather than android.util.Log.
                com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "checkForUpdate: " + resultCode + ", " + message);
            }
        });
    }

    //设置设备代理
    public static void setDeviceProxy(Context context) {
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        UpDevicePlugin.Manager devicePluginManager = (UpDevicePlugin.Manager) upHybrid.getFeature(UpHybridFeature.UP_DEVICE);
        // Each call registers a newly created UpDeviceProxy, so calling it again replaces the
        // proxy with a fresh instance.
        devicePluginManager.setUpDeviceProxy(new UpDeviceProxy());
    }

    //获取web层设备详情页地址，设备类型不支持时返回null
    public static String getWebDetail(Context context, String deviceMac, int isOwner, int isShowClean){
        // hybrid中没有相应设备的资源
        String url = "";
        UserManager userManager = UserManager.getInstance(context);
        DeviceManager deviceManager = userManager.getCurrentUser().getDeviceManager();
        // If no device has this MAC, the method skips the branch below and returns the empty
        // string set above.
        UpLegacyDevice upDevice = deviceManager.getDeviceByMac(deviceMac);

        // Three outcomes: empty string for a missing device or empty id, null for an id not in the
        // switch, otherwise a package or network URL.
        if(null != upDevice && !TextUtils.isEmpty(upDevice.uplusId())){
            String webNameForDetailPage;
            // A String switch compares with equals, so matching is case-sensitive. It would throw
            // on a null id, which the isEmpty check above rules out.
            switch (upDevice.uplusId()) {
                case "111c908524614084141200000000000000000000000000000000000000000000":
                    webNameForDetailPage = "robot_t320s";
                    break;
                case "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540":
                    webNameForDetailPage = "intelligentGateway";
                    break;
                case "111c12002400081005010021800088420000a400000000000000000000000000":
                    webNameForDetailPage = "washing_c1du8g5";
                    break;
                case "111c12002400081005010021800088420000e400000000000000000000000000":
                    webNameForDetailPage = "washing_c1hdu8g5";
                    break;
                case "111c120024000810050100218001130000000400000000000000000000000000":
                    webNameForDetailPage = "washing_c1u10g3";
                    break;
                case "111c120024000810050100218001134100004400000000000000000000000000":
                    webNameForDetailPage = "washing_c1hu10g3";
                    break;
                case "201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840":
                    webNameForDetailPage = "dishwasher_6082";
                    break;
                case "201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740":
                    webNameForDetailPage = "smart_lock";
                    break;
                case "111c120024000810040100318000994200000000000000000000000000000000":
                    webNameForDetailPage = "washing_c80185u1";
                    break;
                case "111c120024000810040100318000994200000001000000000000000000000000":
                    webNameForDetailPage = "washing_c801100u1";
                    break;
                case "111c12002400081005010021800080000000e400000000000000000000000000":
                    webNameForDetailPage = "washing_14686";
                    break;
                case "111c120024000810050200218001134600005500000000000000000000000000":
                    webNameForDetailPage = "washing_c8u12g3";
                    break;
                case "111c12002400081005010021800088410000d500000000000000000000000000":
                    webNameForDetailPage = "washing_c8hu12w1";
                    break;
                case "111c120024000810020200118000010000000000000000000000000000000000":
                    webNameForDetailPage = "aircondition_21au1";
                    break;
                case "101c1200240008101e0502918000480000000000000000000000000000000000":
                    webNameForDetailPage = "oven_b60tsu1";
                    break;
                case "111c120024000810061200418003720000000000000000000000000000000000":
                    webNameForDetailPage = "water_heater_smart";
                    break;
                case "200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640":
                    webNameForDetailPage = "water_heater_st5";
                    break;
                case "201c12002400081005010021800088470000bc00000000000000000000000040":
                    webNameForDetailPage = "washing_14886";
                    break;
                case "2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0":
                    webNameForDetailPage = ELECTRIC_COOKER;
                    break;
                case "111c120024000810010200618002594300000000000000000000000000000000":
                    webNameForDetailPage = "fridge_658";
                    break;
                case "111c12002400081005010021800111000000e400000000000000000000000000":
                    webNameForDetailPage = "washing_14756gu1";
                    break;
                case "111c12002400081005010021800080000000fc00000000000000000000000000":
                    webNameForDetailPage = "wash_14686lu";
                    break;
                case "111c120024000810060100418003320000000000000000000000000000000000":
                    webNameForDetailPage = "water_heater_d6";
                    break;
                case "201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0":
                    // This id also appears in getVisitH5Url, where it maps to the same package
                    // name.
                    webNameForDetailPage = OVEN_OBT600_8HGU1;
                    break;
                default:
                    return null;
            }

            // The installed resource package takes precedence. The network template is consulted
            // only when this returns null or empty.
            url = getDeviceDetailH5UrlFromResPkg(context, webNameForDetailPage, deviceMac, isOwner, isShowClean);
            if(TextUtils.isEmpty(url)){
                //如果检测Hybrid中没有资源包，就加载网络链接
                String urlTemplate = UrlParser.getInstance(context).getUrl(webNameForDetailPage);
                // The raw template is kept even when it is null or empty, so the method can return
                // null for a known id that has no template.
                url = urlTemplate;
                if(!TextUtils.isEmpty(urlTemplate)){
                    // String.format fills the template's specifiers in order with appId,
                    // appVersion and the MAC. A template needing more than three arguments throws
                    // MissingFormatArgumentException.
                    ConfigurationUtils util = new ConfigurationUtils(context);
                    String appId = util.appId;
                    String visition = util.appVersion;
                    // 拼接Url: appId + appVersion + deviceMac
                    url = String.format(urlTemplate, appId, visition, deviceMac);
                    // Example: isOwner 1 and isShowClean 0 append "&isowner=1&showclean=0#/" to
                    // the formatted template.
                    url += "&isowner=" + isOwner + "&showclean=" + isShowClean + "#/";
                }
            }
        }
        return url;
    }

    //获取 web 访客页入口
    public static String getVisitH5Url(Context context, String deviceMac, String lanMac){
        String webNameForVisitPage = "";
        String urlKey = "";
        UserManager userManager = UserManager.getInstance(context);
        DeviceManager deviceManager = userManager.getCurrentUser().getDeviceManager();
        UpLegacyDevice upDevice = null;

        // deviceMac is tried first and lanMac only when it finds no device. getDeviceByMac is
        // called twice on success.
        if(null != deviceManager.getDeviceByMac(deviceMac)){
            upDevice = deviceManager.getDeviceByMac(deviceMac);
        }else{
            upDevice = deviceManager.getDeviceByMac(lanMac);
        }

        // When neither MAC belongs to a device of the current user, it is handled as an unlisted
        // type.
        String typeId = upDevice == null ? "" : upDevice.getTypeId();
        ConfigurationUtils util = new ConfigurationUtils(context);
        String appId = util.appId;
        String visition = util.appVersion;

        // The id placed in the URL is chosen by whether deviceMac is empty, not by which MAC found
        // the device. A non-empty deviceMac that matched nothing is still used here, even though
        // the lookup fell back to lanMac.
        String deviceId =TextUtils.isEmpty(deviceMac)?lanMac:deviceMac;
        String url = null;

        WebParam webParam = new WebParam();
        webParam.setUrlType(5);
        // Type ids are compared case-insensitively. A type matching no branch leaves both names as
        // empty strings, and the lookups below run with those.
        if("111c120024000810060200418003270000000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = WATER_HEATER_A6;
            urlKey = "heat_electric_a6";
        } else if("111c120024000810060500418002630000000000000000000000000000000000".equalsIgnoreCase(typeId) ||
                "111c120024000810061500418002634100000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = WATER_HEATER_EP;
            urlKey = "heat_electric_ep";
        }else if("111c120024000810060200418003400000000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = WATER_HEATER_S7;
            urlKey = "heat_electric_s7";
        } else if("111c120024000810180300418002484100000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = GAS_WATER_HEATER_WA8;
            urlKey = "gas_water_heater_wa8";
        }else if("101c1200240008101e0502908000420000000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = OVEN_OBT600;
            urlKey = "ovenobt6008gu1";
        }else if("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0".equalsIgnoreCase(typeId)){
            webNameForVisitPage = OVEN_OBT600_8HGU1;
            urlKey = "oven_obt6008h";
        }else if("111c120024000810010100618003474600000000000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = FRIDGE_458;
            urlKey = "fridge_bcd458wdeju";
        }else if("111c12002400081005010021800111000000a400000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = WASHING_MACHINE_XQG80;
            urlKey = "washing_machine_xqg80";
        }else if("111c12002400081005010021800088470000c400000000000000000000000000".equalsIgnoreCase(typeId)){
            webNameForVisitPage = WASHING_MACHINE_XQG80_14796;
            urlKey = "washing_machine_xqg80_14796";
        }else if("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40".equalsIgnoreCase(typeId)){
            webNameForVisitPage = ELECTROMAGNETIC_RANGE_CS36I2TGU1;
            urlKey = "electromagnetic_range_cs36i2tgu1";
        }

        // Owner and clean flags are fixed at 0, so a package URL ends with
        // "&isowner=0&showclean=0#/".
        url = getDeviceDetailH5UrlFromResPkg(context, webNameForVisitPage, deviceId, 0, 0);
        if(TextUtils.isEmpty(url)) {
            //如果检测Hybrid中没有资源包，就加载网络链接
            String urlTemplate = UrlParser.getInstance(context).getUrl(urlKey);
            url = urlTemplate;
            if(!TextUtils.isEmpty(urlTemplate)){
                // Unlike getWebDetail, the network fallback adds no owner or clean parameters,
                // only the "#/" suffix below.
                url = String.format(urlTemplate, appId, visition, deviceId);
                url = url + "#/";
            }
        }
        // Null when the network template is null; empty when it is empty.
        return url;
    }

    //从资源包中查找同名包的首页地址，未找到时返回null
    private static String getDeviceDetailH5UrlFromResPkg(Context context, String webNameForDetailPage, String deviceMac, int isOwner, int isShowClean) {
        // Stays null when no package has a matching name and a non-empty home page list.
        String url = null;
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) upHybrid.getFeature(UpHybridFeature.CACHE);
        List<ResourcePackage> resourceList = cachePluginManager.getInstalledResourcePackageList();
        List<ResourcePackage> updateResourceList = cachePluginManager.getAllResourcePackageList();
        // Entries from getAllResourcePackageList come first, followed by installed ones. When both
        // lists hold the same name, the first match in this order supplies the URL.
        List<ResourcePackage> allResourceList = new ArrayList<>(updateResourceList);
        allResourceList.addAll(resourceList);
        for(ResourcePackage resourcePackage : allResourceList){
            // equalsIgnoreCase is called on the requested name, so it must not be null. Both
            // callers pass a non-null name.
            if(!webNameForDetailPage.equalsIgnoreCase(resourcePackage.getName())){
                continue;
            }

            List<String> list = resourcePackage.getHomePageUrlList();
            // A matching package with a null or empty home page list is skipped and the search
            // continues.
            if(null != list && list.size() > 0){
                url = list.get(0);
                // Example: MAC "aa", isOwner 1, isShowClean 0 append
                // "&devicemac=aa&isowner=1&showclean=0#/" to the first home page URL.
                url += "&devicemac=" + deviceMac + "&isowner=" + isOwner + "&showclean=" + isShowClean + "#/";
                break;
            }
        }
        return url;
    }

    /**
     * Replaces every occurrence of the fixed host name with EVN_IP. A null or empty url is
     * returned unchanged.
     */
    private static String repalceUrl(String url){
        String replace = "hybrid-host.example";
        String ip = EVN_IP;
        if(!TextUtils.isEmpty(url)){
            url = url.replace(replace,ip);
        }
        return url;
    }
}
