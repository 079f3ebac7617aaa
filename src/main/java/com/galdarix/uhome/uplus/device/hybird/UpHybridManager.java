/*
 * Resolves the local web page URL for a device's detail view from the resource packages of the
 * hybrid cache plugin, and sets up that plugin's cache and device features. A device is looked up
 * in UpDeviceCenter, and its uplusId or type id is mapped to a resource package name.
 * getDeviceDetailH5UrlFromResPkg then finds a package with that name and appends the device mac
 * and two 0/1 flags to the package's first home page URL. installPresetResourcePackage and
 * checkForUpdate drive the CACHE feature's package install and update, and setDeviceProxy hands
 * the UP_DEVICE feature an UpDeviceProxy. Every member is static, and the class keeps no state
 * beyond its constants.
 */
package com.galdarix.uhome.uplus.device.hybird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uphybrid.UpHybrid;
import com.galdarix.uhome.uphybrid.UpHybridFeature;
import com.galdarix.uhome.uphybrid.plugin.cache.CachePlugin;
import com.galdarix.uhome.uphybrid.plugin.cache.IUpdateListener;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDevicePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理hybrid相关操作
 */
public class UpHybridManager {
    //设备模块名称
    public final static String KEY_ELECTRIC_COOKER = "kitchen_rc";
    //IH电磁炉
    public static final String ELECTROMAGNETIC_RANGE_CS36I2TGU1 = "cookercs36";
    //全变频空调
    public static final String KEY_AIRCONDITIONOR_KFR35GWA1YAAA21AU1 = "aircondition_21au1";
    //空气净化器
    public static final String KEY_AIR_PURIFIER_KJF400MFB = "hardware_purifier";
    //智能洗衣机
    public static final String KEY_WASH_XQG8014686 = "washing_14686";
    //燃气热水器
    public static final String KEY_GAS_WATERHEATER_T3S = "water_heater_t3s";
    /**
     * Resource package names, compared with ResourcePackage.getName() ignoring case, so a package
     * whose name differs only in letter case still matches.
     */
    public final static String KEY_B60TSU1 = "oven_b60tsu1";
    public final static String KEY_HEATPUMPS_HAIER_KD40_120_AE3U = "heat_pump_kd40";
    public final static String KEY_COMMON_WASH = "common_wash";
    public final static String KEY_DISH_WASHING_6082U1 = "dishwasher_6082";
    public final static String KEY_HEAT_ELECTRIC_ST5 = "water_heater_st5";
    public final static String KEY_HEAT_ELECTRIC_SMART = "water_heater_smart";
    public final static String KEY_FRIDGE_658 = "fridge_658";

    //v系列热水器
    public static final String KEY_HEAT_ELECTRIC_V = "water_heater_v";
    //c系列热水器
    public static final String KEY_HEAT_ELECTRIC_C = "water_heater_c";
    //d6系列热水器
    public static final String KEY_HEAT_ELECTRIC_D6 = "water_heater_d6";
    //lN7系列热水器
    public static final String KEY_HEAT_ELECTRIC_LN7 = "hardware_LN7";
    //J7系列热水器
    public static final String KEY_HEAT_ELECTRIC_J7 = "hardware_J7";
    //K7系列热水器
    public static final String KEY_HEAT_ELECTRIC_K7 = "hardware_K7";
    //S9系列热水器
    public static final String KEY_HEAT_ELECTRIC_S9 = "hardware_S9";

    /**
     * Package names chosen by uplusId in getWebDetail; of these four, only KEY_STERILIZER is also
     * reached by type id from getVisitH5Url.
     */
    public static final String KEY_GATEWAY = "intelligentGateway";
    public final static String KEY_SMART_LOCK = "smart_lock";
    public final static String KEY_STERILIZER = "hardware_sterilizer";
    public final static String KEY_SWEEPING_ROBOT_T320S = "robot_t320s";

    //uplus热水器
    public static final String WATER_HEATER_A6 = "uplus_waterheater";
    //s7热水器
    public static final String WATER_HEATER_S7 = "water_heater_s7";
    //ep热水器
    public static final String WATER_HEATER_EP = "water_heater_ep";
    //wa8燃气热水器
    public static final String GAS_WATER_HEATER_WA8 = "gas_water_heater_wa8";
    /**
     * Holds the same text as KEY_ELECTRIC_COOKER, so both constants name the same resource
     * package.
     */
    public final static String ELECTRIC_COOKER = "kitchen_rc";
    //OBT600-8GU1
    public static final String OVEN_OBT600_8GU1 = "ovenobt6008gu1";
    //OBT600-8H
    public static final String OVEN_OBT600_8HGU1 = "oven_obt6008h";
    //OBT600
    public static final String OVEN_OBT600 = "oven_obt600";
    //智能冰箱
    public final static String FRIDGE_458 = "fridge_458";


    /**
     * Log tag used both with android Log and with the upcloud logger in checkForUpdate.
     */
    private static final String TAG = UpHybridManager.class.getSimpleName();

    /**
     * Asks the CACHE feature to install its preset resource packages. Unlike checkForUpdate, it
     * does not call enableFeature before getFeature, so it works with whatever manager getFeature
     * returns at that moment. The cast requires that manager to be a CachePlugin.Manager.
     */
    public static void installPresetResourcePackage(Context context) {
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) upHybrid.getFeature(UpHybridFeature.CACHE);
        cachePluginManager.installPresetResourcePackage(new IUpdateListener() {
            @Override
            public void onResult(int i, String s) {
                // Only result codes 0 and 3 are logged, both with the same fixed message. The
                // string s and every other code are dropped without any output.
                if (i == 0) {
                    Log.d(TAG, "onResult: ");
                } else if (i == 3) {
                    Log.d(TAG, "onResult: ");
                }
            }
        });
    }

    /**
     * Starts an update check on the CACHE feature and only logs the outcome; callers get no result
     * back, and nothing here waits for the listener.
     */
    public static void checkForUpdate(Context context) {
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        // CACHE is enabled before the manager is fetched, so this method does not depend on the
        // feature having been switched on elsewhere.
        upHybrid.enableFeature(UpHybridFeature.CACHE);
        final CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) upHybrid.getFeature(UpHybridFeature.CACHE);
        cachePluginManager.checkForUpdate(new IUpdateListener() {
            @Override
            public void onResult(int i, String s) {
                // Every result is logged whatever its code. For example, code 2 with message m
                // gives "checkForUpdate: 2, m".
                com.galdarix.uhome.upcloud.Log.logger().debug(TAG, "checkForUpdate: " + i + ", " + s);
            }
        });
    }

    /**
     * Installs the device proxy on the UP_DEVICE feature of the shared UpHybrid instance for this
     * context.
     */
    public static void setDeviceProxy(Context context) {
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        //设备代理
        UpDevicePlugin.Manager deviceMagr = (UpDevicePlugin.Manager) upHybrid.getFeature(UpHybridFeature.UP_DEVICE);
        // A new UpDeviceProxy is built on each call and handed to the plugin manager, so repeated
        // calls set a fresh proxy each time.
        deviceMagr.setUpDeviceProxy(new UpDeviceProxy());
    }

    /**
     * Maps a device's uplusId to a package name and returns that package's detail URL. There are
     * three kinds of empty result. The method returns "" when no device is found or its uplusId is
     * empty, and null when the uplusId is not listed. A listed id still yields null when no
     * package matches. isPerm and showClean become the isowner and showclean flags in the URL.
     */
    public static String getWebDetail(Context context, String deviceId, boolean isPerm, boolean showClean) {
        String url;
        // deviceId serves as the mac key for the lookup, and the same value is later written as
        // devicemac.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceByMac(deviceId);
        // The empty-uplusId check runs before the switch, which keeps a null uplusId away from the
        // String switch.
        if (upDevice == null || TextUtils.isEmpty(upDevice.uplusId())) {
            url = "";
        } else {
            // A String switch compares with equals, so letter case matters here. This differs from
            // the equalsIgnoreCase checks in getVisitH5Url.
            switch (upDevice.uplusId()) {
                case "111c908524614084141200000000000000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_SWEEPING_ROBOT_T320S, deviceId, isPerm, showClean);
                    break;
                case "201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_GATEWAY, deviceId, isPerm, showClean);
                    break;
                case "201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_DISH_WASHING_6082U1, deviceId, isPerm, showClean);
                    break;
                case "201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_SMART_LOCK, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810020200118000010000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_AIRCONDITIONOR_KFR35GWA1YAAA21AU1, deviceId, isPerm, showClean);
                    break;
                case "101c1200240008101e0502918000480000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_B60TSU1, deviceId, isPerm, showClean);
                    break;
                case "101c1200240008101e0502908000420000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, OVEN_OBT600_8GU1, deviceId, isPerm, showClean);
                    break;
                case "201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0":
                    url = getDeviceDetailH5UrlFromResPkg(context, OVEN_OBT600_8HGU1, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810061200418003720000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_SMART, deviceId, isPerm, showClean);
                    break;
                case "200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_ST5, deviceId, isPerm, showClean);
                    break;
                case "2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_ELECTRIC_COOKER, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810010200618002594300000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_FRIDGE_658, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810060100418003320000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_D6, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810060700418003280000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_C, deviceId, isPerm, showClean);
                    break;
                case "200861051c4085040612b0d533d5daa10f541003b8747bdf7df1480f0d28d340":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_LN7, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810061400418003664100000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_J7, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810061400418003660000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_K7, deviceId, isPerm, showClean);
                    break;
                case "200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_S9, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810060400418002540000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEAT_ELECTRIC_V, deviceId, isPerm, showClean);
                    break;
                case "111c120024000810210100118999960000000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_AIR_PURIFIER_KJF400MFB, deviceId, isPerm, showClean);
                    break;
                // Every uplusId from here down to the last label falls through to one package,
                // KEY_COMMON_WASH. Another id for that package needs only a new case label in this
                // block.
                case "111c12002400081005010021800113414200d500000000000000000000000000":
                case "111c12002400081005010021800088420000fc00000000000000000000000000":
                case "111c12002400081005010021800088420000c400000000000000000000000000":
                case "101c12002400081005010021800067000000f300000000000000000000000000":
                case "111c120024000810040100318000964100000000000000000000000000000000":
                case "111c120024000810050100218000884100000000000000000000000000000000":
                case "111c120024000810050100218000880000000000000000000000000000000000":
                case "101c12002400081005010021800036420000b600000000000000000000000000":
                case "111c120024000810050101818000280000000000000000000000000000000000":
                case "111c12002400081005010021800080410000a400000000000000000000000000":
                case "111c120024000810040100318001180000000000000000000000000000000000":
                case "111c120024000810040100318001180000000001000000000000000000000000":
                case "111c120024000810050100218001050000002400000000000000000000000000":
                case "111c120024000810040100318001450000000000000000000000000000000000":
                case "111c12002400081004010031800020574b000001000000000000000000000000":
                case "111c120024000810040100318000205742000000000000000000000000000000":
                case "111c120024000810040100318001130000000002000000000000000000000000":
                case "111c120024000810040100318000754500000000000000000000000000000000":
                case "111c12002400081004010031800020574b000000000000000000000000000000":
                case "111c120024000810040100318000754400000001000000000000000000000000":
                case "111c120024000810040100318000754200000001000000000000000000000000":
                case "111c120024000810040100318000860000000000000000000000000000000000":
                case "101c120024000810040100318000690000000100000000000000000000000000":
                case "101c120024000810040100318000690000000000000000000000000000000000":
                case "111c120024000810040100318001454100000001000000000000000000000000":
                case "111c120024000810040100318001454100000000000000000000000000000000":
                case "111c120024000810040100318001384700000000000000000000000000000000":
                case "111c120024000810040100318000994500000000000000000000000000000000":
                case "111c120024000810040100318001384200000000000000000000000000000000":
                case "111c120024000810040100318001380000000000000000000000000000000000":
                case "111c120024000810040100318000205754000000000000000000000000000000":
                case "111c120024000810040100318001350000000001000000000000000000000000":
                case "111c120024000810040100318001350000000000000000000000000000000000":
                case "111c120024000810040100318001014b00000000000000000000000000000000":
                case "111c120024000810040100318000205746000000000000000000000000000000":
                case "111c120024000810040100318001014300000001000000000000000000000000":
                case "111c120024000810040100318001014300000003000000000000000000000000":
                case "111c120024000810040100318001014300000002000000000000000000000000":
                case "111c120024000810040100318001014100000000000000000000000000000000":
                case "111c120024000810040100318001010000000001000000000000000000000000":
                case "111c120024000810040100318001014300000000000000000000000000000000":
                case "111c120024000810040100318001014700000001000000000000000000000000":
                case "111c120024000810040100318001014400000000000000000000000000000000":
                case "111c120024000810040100318001014100000001000000000000000000000000":
                case "111c120024000810040100318001010000000000000000000000000000000000":
                case "111c120024000810040100318001354100000000000000000000000000000000":
                case "111c12002400081004010031800020574a000000000000000000000000000000":
                case "111c12002400081004010031800020574a000001000000000000000000000000":
                case "111c120024000810040100318001354100000001000000000000000000000000":
                case "111c120024000810040100318000205746000001000000000000000000000000":
                case "111c120024000810040100318001010000000004000000000000000000000000":
                case "111c120024000810040100318001010000000003000000000000000000000000":
                case "111c120024000810040100318001010000000002000000000000000000000000":
                case "111c120024000810040100318001014100000002000000000000000000000000":
                case "111c120024000810040100318000205745000000000000000000000000000000":
                case "111c120024000810040100318000205745000001000000000000000000000000":
                case "111c120024000810040100318001014400000001000000000000000000000000":
                case "111c120024000810050101818000310000000000000000000000000000000000":
                case "111c120024000810050101818000284100000000000000000000000000000000":
                case "111c120024000810050100218000804500006400000000000000000000000000":
                case "111c120024000810050100218001264200000200000000000000000000000000":
                case "111c120024000810050100218001630000004400000000000000000000000000":
                case "111c120024000810050100218001630000000200000000000000000000000000":
                case "111c120024000810050100218001650000000400000000000000000000000000":
                case "111c12002400081005010021800111460000fc00000000000000000000000000":
                case "111c12002400081005010021800111460000bc00000000000000000000000000":
                case "111c120024000810050100218000674b0000c400000000000000000000000000":
                case "111c120024000810050100218001050000001400000000000000000000000000":
                case "111c120024000810050100218001630000004200000000000000000000000000":
                case "111c120024000810050100218001134200000400000000000000000000000000":
                case "111c120024000810050100218000984500002200000000000000000000000000":
                case "111c12002400081005010021800067480000c500000000000000000000000000":
                case "111c120024000810050100218001264200004200000000000000000000000000":
                case "111c120024000810050100218000675800002400000000000000000000000000":
                case "111c120024000810050100218001154200000400000000000000000000000000":
                case "111c120024000810050100218001154100002200000000000000000000000000":
                case "111c120024000810050100218001150000002400000000000000000000000000":
                case "111c120024000810050100218001164100000200000000000000000000000000":
                case "111c120024000810050100218001154300006400000000000000000000000000":
                case "111c120024000810050100218001160000000200000000000000000000000000":
                case "101c12002400081005010021800067430000eb00000000000000000000000000":
                case "111c120024000810050100218000950000002200000000000000000000000000":
                case "111c120024000810040100318001150000000000000000000000000000000000":
                case "111c120024000810040100318001014700000000000000000000000000000000":
                case "111c120024000810040100318000990000000000000000000000000000000000":
                case "111c120024000810040100318000990000000001000000000000000000000000":
                case "111c120024000810040100318000990000000002000000000000000000000000":
                case "111c120024000810050100218000000000000000000000000000000000000000":
                case "111c120024000810050100218000675900008400000000000000000000000000":
                case "111c120024000810050100218001264100004400000000000000000000000000":
                case "111c12002400081005010021800083410000fc00000000000000000000000000":
                case "111c12002400081005010021800111000000a400000000000000000000000000":
                case "111c12002400081005010021800088470000c400000000000000000000000000":
                case "111c12002400081005010021800080000000e400000000000000000000000000":
                case "111c12002400081005010021800080000000fc00000000000000000000000000":
                case "111c120024000810040100318000960000000000000000000000000000000000":
                case "111c120024000810050200218001134600005500000000000000000000000000":
                case "111c12002400081005010021800088410000d500000000000000000000000000":
                case "111c120024000810040100318000994200000001000000000000000000000000":
                case "111c120024000810040100318000994200000000000000000000000000000000":
                case "201c12002400081005010021800088470000bc00000000000000000000000040":
                case "111c12002400081005010021800088420000a400000000000000000000000000":
                case "111c120024000810050100218001130000000400000000000000000000000000":
                case "111c120024000810050100218001134100004400000000000000000000000000":
                case "111c12002400081005010021800088420000e400000000000000000000000000":
                case "111c12002400081005010021800111000000e400000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_COMMON_WASH, deviceId, isPerm, showClean);
                    break;
                // Single-id cases resume here; each maps exactly one uplusId to its own package
                // name.
                case "111c120024000810180400418002484600000000000000000000000000000000":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_GAS_WATERHEATER_T3S, deviceId, isPerm, showClean);
                    break;
                case "201c1200240008102001619e104261ceb057c22bb7f2094efc2dbd0a32c02140":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_HEATPUMPS_HAIER_KD40_120_AE3U, deviceId, isPerm, showClean);
                    break;
                case "2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0":
                    url = getDeviceDetailH5UrlFromResPkg(context, KEY_STERILIZER, deviceId, isPerm, showClean);
                    break;
                // An unlisted uplusId gives null rather than "", so callers can tell an unknown
                // type from a missing device.
                default:
                    url = null;
                    break;
            }
        }
        // url is set on every path: "", null, or the helper's result, which may itself be null.
        return url;
    }

    /**
     * The mac is tried first. Only when it finds no device is uplusId also passed to
     * getDeviceByMac. When neither finds a device, it is handled as an unlisted type.
     */
    public static String getVisitH5Url(Context context, String mac, String uplusId) {
        // The result is whatever the helper returns, so it is null when no package matches the
        // mapped name.
        String url;
        String typeId;
        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        UpLegacyDevice device;
        // getDeviceByMac(mac) is called twice when a device exists: once to test it and once to
        // assign it.
        if (upDeviceCenter.getDeviceByMac(mac) != null) {
            device = upDeviceCenter.getDeviceByMac(mac);
        } else {
            device = upDeviceCenter.getDeviceByMac(uplusId);
        }
        // Mapping here uses the device's type id from getTypeId(), not the uplusId argument. A
        // missing device gives "", which then falls to the final else.
        typeId = device == null ? "" : device.getTypeId();
        // The URL's devicemac is mac unless mac is null or empty, in which case uplusId is used.
        // For example, mac "" with uplusId "U1" gives devicemac=U1.
        String deviceId = TextUtils.isEmpty(mac) ? uplusId:mac;
        // Each branch compares the type id ignoring case and replaces it with a package name. For
        // example, the first id, in upper-case letters, still selects WATER_HEATER_A6.
        if ("111c120024000810060200418003270000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            typeId = WATER_HEATER_A6;
        } else if ("111c120024000810060500418002630000000000000000000000000000000000".equalsIgnoreCase(typeId)
                || "111c120024000810061500418002634100000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            // Two different type ids share this one package name.
            typeId = WATER_HEATER_EP;
        } else if ("111c120024000810060200418003400000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            typeId = WATER_HEATER_S7;
        } else if ("111c120024000810180300418002484100000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            typeId = GAS_WATER_HEATER_WA8;
        } else if ("101c1200240008101e0502908000420000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            // The type id tested just above is the same string that getWebDetail maps to
            // OVEN_OBT600_8GU1 by uplusId; here it selects OVEN_OBT600 instead.
            typeId = OVEN_OBT600;
        } else if ("111c120024000810010100618003474600000000000000000000000000000000".equalsIgnoreCase(typeId)) {
            typeId = FRIDGE_458;
        } else if ("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0".equalsIgnoreCase(typeId)) {
            // This id, and the one for KEY_STERILIZER below, select the same package names that
            // getWebDetail gives the identical uplusIds.
            typeId = OVEN_OBT600_8HGU1;
        } else if ("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40".equalsIgnoreCase(typeId)) {
            typeId = ELECTROMAGNETIC_RANGE_CS36I2TGU1;
        }else if ("2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0".equalsIgnoreCase(typeId)) {
            typeId = KEY_STERILIZER;
        }else{
            // Any type id not listed above becomes "" and is still passed on to the helper.
            typeId = "";
        }
        // Both flags are fixed to false, so the URL built here always carries isowner=0 and
        // showclean=0.
        url = getDeviceDetailH5UrlFromResPkg(context, typeId, deviceId, false, false);
        return url;
    }

    /**
     * Finds a resource package by name and builds the detail URL from its first home page URL, or
     * returns null. resPkgName must not be null, because equalsIgnoreCase is called on it; every
     * caller in this class passes a constant or "".
     */
    private static String getDeviceDetailH5UrlFromResPkg(Context context, String resPkgName,
                                                         String mac, boolean isPerm, boolean isShowClean) {
        UpHybrid upHybrid = UpHybrid.getInstance(context);
        CachePlugin.Manager cachePluginManager = (CachePlugin.Manager) upHybrid.getFeature(UpHybridFeature.CACHE);
        //查看已安装的资源包
        List<ResourcePackage> installedPackageList = cachePluginManager.getInstalledResourcePackageList();
        //查看所有资源包
        List<ResourcePackage> updatePackageList = cachePluginManager.getAllResourcePackageList();
        // The list from getAllResourcePackageList is copied first and the installed list is
        // appended after it. A matching package from the full list is therefore tried before an
        // installed one, and a package present in both lists is visited twice. The copy keeps
        // addAll from writing into the list that getAllResourcePackageList returned.
        List<ResourcePackage> packageList = new ArrayList<>(updatePackageList);
        packageList.addAll(installedPackageList);
        for (ResourcePackage resourcePackage : packageList) {
            String name = resourcePackage.getName();
            // A package whose name is null fails equalsIgnoreCase and is skipped, as is any name
            // differing other than in letter case.
            if (!resPkgName.equalsIgnoreCase(name)) {
                continue;
            }
            List<String> urlList = resourcePackage.getHomePageUrlList();
            // A matching package with a null or empty URL list does not end the search. The loop
            // goes on to later entries, such as the same name in the installed list.
            if (urlList != null && urlList.size() > 0) {
                // Only the first home page URL is used; any others are ignored.
                String url = urlList.get(0);
                int isOwner = isPerm ? 1 : 0;
                int showclean = isShowClean ? 1 : 0;
                // The parameters are joined with "&", so they extend a query the home page URL
                // already carries, and "#/" is added last. For example, "index.html?a=1" with mac
                // "AB12", isPerm true and isShowClean false gives
                // "index.html?a=1&devicemac=AB12&isowner=1&showclean=0#/".
                url = url + "&devicemac=" + mac + "&isowner=" + isOwner + "&showclean=" + showclean + "#/";
                return url;
            }
        }
        // Reached when no package has a matching name with a non-empty URL list, including when
        // both lists are empty.
        return null;
    }
}
