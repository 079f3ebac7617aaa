/*
 * Collects analytics parameters for device-binding behaviour events and uploads them. Each put
 * method checks one annotation, either on a reflected interface Method or on one of its
 * parameters, and only acts when that annotation is present. It then writes a string value under
 * the annotation's name() into a caller-supplied params map, falling back to NO_VALUE when the
 * source data is missing. Values come from the DeviceBindDataCache singleton, the
 * Discoverer.INSTANCE discovery list, Android Wi-Fi, location and permission state, and uSDK
 * device objects. Timing values are kept across calls in fields of the BehaviorTracker passed in,
 * so a start-type call must come before the matching end-type call. The static trace method logs
 * the finished map and hands it to UpEventTrace only when an event id exists.
 */
package com.galdarix.uhome.uplus.binding.behavior;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.Category;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceL2ForGio;
import com.galdarix.uhome.uplus.binding.domain.model.NetForGio;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.APVerification;
import com.galdarix.uhome.uplus.binding.domain.wifi.Frequency;
import com.galdarix.uhome.uplus.binding.domain.wifi.MatchType;
import com.galdarix.uhome.uplus.binding.domain.wifi.NetworkType;
import com.galdarix.uhome.uplus.binding.domain.wifi.WiFiBaseInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.util.CustomPermissionTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineStateV2;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BehaviorTrace {
    /**
     * Set only by initGIOBehaviorAPI, either directly or lazily through getApi. It stays null
     * until one of them runs with a usable Context.
     */
    static GIOBehaviorAPI api;

    // 非快联卡片行为点
    public static final String RESULT_CLICK_NOTICE = "0";
    public static final String RESULT_CLICK_CONNECT = "1";
    /**
     * Shares the strings "0" and "1" with the click-result constants above. The event that carries
     * the value decides which meaning applies.
     */
    public static final String RESULT_WIFI_NOT_CONNECTED = "0";
    public static final String RESULT_WIFI_CONNECTED = "1";
    /**
     * Click results reuse "1" for success and add "2" for the exit-configurable case.
     */
    public static final String GIO_CLICK_RESULT_SUCCESS = "1";
    public static final String GIO_CLICK_RESULT_EXIT_CONFIGURABLE = "2";
    public static final String GUIDE_DISCOVER_CHECK_FAIL = "0";
    public static final String GUIDE_DISCOVER_CHECK_SUCCESS = "1";
    /**
     * Resource-type codes "1" to "6" for the discover dialog. The same resType strings can also be
     * stored by saveUpStorage under the "resType" key.
     */
    public static final String RES_TYPE_DISCOVER_DIALOG_CONNECT = "1";
    public static final String RES_TYPE_DISCOVER_DIALOG_ICON = "2";
    public static final String RES_TYPE_DISCOVER_DIALOG_RADAR = "3";
    public static final String RES_TYPE_DISCOVER_DIALOG_SCAN_MANUAL = "4";
    public static final String RES_TYPE_DISCOVER_DIALOG_MODEL = "5";
    public static final String RES_TYPE_DISCOVER_DIALOG_SEARCH = "6";
    /**
     * Bind-stage results form one ordered series from "0" to "4", so each stage has a distinct
     * code.
     */
    public static final String RESULT_BIND_STAGE_CONNECT_AP_NOTHING = "0";
    public static final String RESULT_BIND_STAGE_CONNECT_AP_DISCONNECT = "1";
    public static final String RESULT_BIND_STAGE_CONNECT_SUCCESS = "2";
    public static final String RESULT_BIND_STAGE_MANUAL_CONNECT_SUCCESS = "3";
    public static final String RESULT_BIND_STAGE_BLE_SCAN = "4";
    public static final String GIO_BIND_WITH_WIFI = "1";
    public static final String GIO_BIND_WITH_HOTSPOT = "2";
    public static final String SWITCH_TYPE_NO = "0";
    public static final String SWITCH_TYPE_QC_TO_NORMAL = "1";
    public static final String PASSWORD_TYPE_ENTER = "0";
    public static final String PASSWORD_TYPE_SAVE = "1";
    public static final String PASSWORD_TYPE_GET = "2";
    public static final String PASSWORD_TYPE_FIND = "3";
    public static final String ACTIVITY_TYPE_QC_IN_30_MIN = "1";
    public static final String ACTIVITY_TYPE_QC_OUT_30_MIN = "2";
    public static final String ACTION_TYPE_NATIVE = "0";
    public static final String ACTION_TYPE_DEVICE_DETAIL_PAGE = "1";
    public static final String ROLE_TYPE_NEW = "0";
    public static final String ROLE_TYPE_SAME_DEVICE_ID = "1";
    public static final String ROLE_TYPE_SAME_PRODUCT_CODE = "2";
    public static final String ROLE_TYPE_SAME_CATEGORY = "3";

    /**
     * The current-family flags share "1"/"0" with the Wi-Fi password-visibility and SSID-equality
     * flags below. putEqual copies whichever string the binding cache holds.
     */
    public static final String DEVICE_IS_IN_CURRNT_FAMILY = "1";
    public static final String DEVICE_IS_NOT_IN_CURRNT_FAMILY = "0";
    public static final String EVENT_SOURCE_0 = "0";
    public static final String WIFI_PASSWORD_IS_SHOW = "1";
    public static final String WIFI_PASSWORD_IS_HIDE = "0";
    public static final String WIFI_SSID_IS_EQUAL = "1";
    public static final String WIFI_SSID_IS_NOT_EQUAL = "0";
    public static final String WIFI_SWITCH_TYPE_NONE = "0";
    public static final String WIFI_SWITCH_TYPE_MANUAL = "1";
    public static final String WIFI_SWITCH_TYPE_GET = "2";
    public static final String WIFI_SWITCH_TYPE_5G_AUTO = "3";



    // 绑定业务行为点
    public static final String STATE_OFFLINE = "offline";
    public static final String STATE_ONLINE = "online";
    public static final String UNKNOWN = "unknown";
    public static final String IS_NEED_AUTH_0 = "0";
    public static final String IS_NEED_AUTH_1 = "1";
    public static final String RESULT_TYPE_SYSTEM_CONNECT_ROUTER = "1";
    public static final String RESULT_TYPE_MANUAL_CONNECT_ROUTER = "2";
    public static final String MODEL_TYPE_IN_SCAN = "0";
    public static final String MODEL_TYPE_IN_PHOTO = "1";
    public static final String MODEL_TYPE_OUT = "2";
    public static final String SUBMIT_TYPE_FIRST = "0";
    public static final String SUBMIT_TYPE_ADDITIONAL = "1";
    public static final String PRIZE_TYPE_NORMAL_BIND_SUCCESS = "0";
    public static final String PRIZE_TYPE_QC_BIND_SUCCESS = "1";
    public static final String PRIZE_TYPE_QC_CONFIG_SUCCESS = "3";
    /**
     * The same five-character success string appears as a literal in putUseWiFiInfoForResult and
     * putAdditionalResult. Changing it here does not change those literals.
     */
    public static final String RESULT_SUCCESS = "00000";
    public static final String RESULT_SCAN_CODE_ERROR = "00005";
    public static final String RESULT_NETWORK_ERROR = "400";
    /**
     * Placeholder written whenever a value cannot be read, so that a requested key is still
     * present in the event. saveUpStorage uses empty strings instead, apart from its bindtype
     * field.
     */
    public static final String NO_VALUE = "novalue";

    /**
     * Prefix for the in-memory UpStorage key built in saveUpStorage. For example, device id "ABC"
     * becomes the key "binding-deviceId-ABC".
     */
    private static final String UP_STORAGE_DEVICE_ID_KEY_PREFFIX = "binding-deviceId-";
    /**
     * Success/fail flags "1"/"0", kept separate from the "00000"-style result codes above.
     */
    public static final String GIO_RESULT_SUCCESS = "1";
    public static final String GIO_RESULT_FAIL = "0";
    public static final String GIO_REFER_PAGE_URL = "gio_refer_page_url";

    /**
     * Written by every permission and switch put method. A granted permission or enabled switch
     * gives "1", anything else gives "0".
     */
    private static final String PERMISSION_OR_SWITCH_ON = "1";
    private static final String PERMISSION_OR_SWITCH_OFF = "0";

    /**
     * Chosen by putIsQCBind from BindingInfo.isQCBindProgress().
     */
    private static final String IS_QC_BIND = "1";
    private static final String NOT_QC_BIND = "0";
    /**
     * Compared against ProductInfo.getProxAuth() in isQuickBind. Only an exact "1" lets the
     * quick-bind lookup proceed.
     */
    private static final String SUPPORT_QUICKLY = "1";

    /**
     * Network-type codes chosen by putNetStatus. Any NetworkType other than WIFI or MOBILE maps to
     * "0".
     */
    private static final String NETWORK_TYPE_WIFI = "1";
    private static final String NETWORK_TYPE_MOBILE = "2";
    private static final String NETWORK_TYPE_NONE = "0";

    /**
     * Initialises lazily on first use when api is null and AppContext already has a context. If no
     * context exists yet, this returns null and callers must handle that.
     */
    public static GIOBehaviorAPI getApi() {
        if (api == null && AppContext.getContext() != null) {
            initGIOBehaviorAPI(AppContext.getContext());
        }
        return api;
    }

    /**
     * Calling this again replaces the stored instance with a fresh one built from the given
     * context.
     */
    public static void initGIOBehaviorAPI(Context context) {
        api = BehaviorTracker.create(context, GIOBehaviorAPI.class);
    }

    String getEventId(Method method) {
        EventId eventId = method.getAnnotation(EventId.class);
        if (eventId != null) {
            return eventId.value();
        }
        return null;
    }

    /**
     * Adds the id returned by TraceTool.getTraceId() under the annotation's name, so events tagged
     * this way can be correlated.
     */
    void putTraceId(Method method, Map<String, Object> params) {
        TraceId traceId = method.getAnnotation(TraceId.class);
        if (traceId != null) {
            params.put(traceId.name(), TraceTool.getTraceId());
        }
    }

    /**
     * Writes the size of the current discovery list as a decimal string. Three discovered devices
     * give "3", and an empty list gives "0".
     */
    void putAmount(Method method, Map<String, Object> params) {
        Amount amount = method.getAnnotation(Amount.class);
        if (amount != null) {
            List<DiscoverInfo> discoverInfoList = Discoverer.INSTANCE.getDiscoverList();
            params.put(amount.name(), String.valueOf(discoverInfoList.size()));
        }
    }

    /**
     * Always writes NO_VALUE under the annotation's name. No Bluetooth permission is queried here.
     */
    void putBluetoothPermissions(Method method, Map<String, Object> params) {
        BluetoothPermissions bluetoothPermissions = method.getAnnotation(BluetoothPermissions.class);
        if (bluetoothPermissions != null) {
            String bluetoothPermission = NO_VALUE;
            params.put(bluetoothPermissions.name(), bluetoothPermission);
        }
    }

    /**
     * Returns without writing anything when context is null, so the key is absent rather than
     * NO_VALUE. Otherwise it writes "1" or "0" based on ACCESS_FINE_LOCATION.
     */
    void putLocationPermissions(Context context, Method method, Map<String, Object> params) {
        LocationPermissions locationPermissions = method.getAnnotation(LocationPermissions.class);
        if (locationPermissions == null || context == null) return;
        String isGranted = CustomPermissionTool.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF;
        params.put(locationPermissions.name(), isGranted);
    }

    /**
     * Writes NO_VALUE whenever the annotation is present. Precise-location state is not read.
     */
    void putLocationPrecisePermissions(Method method, Map<String, Object> params) {
        LocationPrecisePermissions locationPrecisePermissions =
                method.getAnnotation(LocationPrecisePermissions.class);
        if (locationPrecisePermissions == null) return;
        String locationPermission = NO_VALUE;
        params.put(locationPrecisePermissions.name(), locationPermission);
    }

    /**
     * Same pattern as the location check, but based on the CAMERA permission. A null context
     * leaves the key out.
     */
    void putCameraPermissions(Context context, Method method, Map<String, Object> params) {
        CameraPermissions cameraPermissions = method.getAnnotation(CameraPermissions.class);
        if (cameraPermissions == null || context == null) return;
        String isGranted = CustomPermissionTool.isGranted(context, Manifest.permission.CAMERA)
                ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF;
        params.put(cameraPermissions.name(), isGranted);
    }

    /**
     * Reports the READ_EXTERNAL_STORAGE grant as the photo permission, using "1" or "0".
     */
    void putPhotoPermissions(Context context, Method method, Map<String, Object> params) {
        PhotoPermissions photoPermissions = method.getAnnotation(PhotoPermissions.class);
        if (photoPermissions == null || context == null) return;
        String isGranted = CustomPermissionTool.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF;
        params.put(photoPermissions.name(), isGranted);
    }

    /**
     * Delegates to isLocationEnable, which reads the system location mode, rather than checking a
     * permission.
     */
    void putLocationSwitch(Context context, Method method, Map<String, Object> params) {
        LocationSwitch locationSwitch = method.getAnnotation(LocationSwitch.class);
        if (locationSwitch == null || context == null) return;
        boolean isOpen = isLocationEnable(context);
        params.put(locationSwitch.name(), isOpen ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF);
    }

    /**
     * Takes no Context and reads the enabled state from BluetoothAdapter.getDefaultAdapter()
     * directly.
     */
    void putBluetoothSwitch(Method method, Map<String, Object> params) {
        BluetoothSwitch bluetoothSwitch = method.getAnnotation(BluetoothSwitch.class);
        if (bluetoothSwitch != null) {
            boolean isOpen = BluetoothAdapter.getDefaultAdapter().isEnabled();
            params.put(bluetoothSwitch.name(), isOpen ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF);
        }
    }

    /**
     * Uses isWifiEnable, which returns false on any exception, so a failed lookup is reported as
     * "0".
     */
    void putWiFiSwitch(Context context, Method method, Map<String, Object> params) {
        WiFiSwitch wiFiSwitch = method.getAnnotation(WiFiSwitch.class);
        if (wiFiSwitch == null || context == null) return;
        boolean isOpen = isWifiEnable(context);
        params.put(wiFiSwitch.name(), isOpen ? PERMISSION_OR_SWITCH_ON : PERMISSION_OR_SWITCH_OFF);
    }

    /**
     * Takes three branches in order. A join flag of 0 gives "102"; otherwise a NON_NET category
     * gives "101"; otherwise the ConfigType position string is used. The cached ProductInfo must
     * be non-null because it is dereferenced without a check.
     */
    void putBindType(Method method, Map<String, Object> params) {
        BindType bindType = method.getAnnotation(BindType.class);
        if (bindType == null) return;
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        Log.logger().debug("BehaviorTracker putBindType category = " + productInfo.getCategory());
        if (productInfo.getJoinHaigeekFlag() == 0) {
            params.put(bindType.name(), "102"); // 原生绑定
        } else {
            // Category is resolved from the product's raw category value. Only an exact NON_NET
            // match takes this branch.
            if (Category.getCategoryByValue(productInfo.getCategory()) == Category.NON_NET) {
                params.put(bindType.name(), "101"); // 非网器
            } else {
                // A position of "0" is rewritten to the literal "novalue", which equals NO_VALUE.
                // For example, "0" becomes "novalue" while "3" is written as "3".
                String value = ProductInfo.ConfigType.getPosition(productInfo.getBindTypeForGio());
                params.put(bindType.name(), value.equals("0") ? "novalue" : value);  // 配网
            }
        }
    }

    /**
     * When isUseDefaultValue() is true, the result is NO_VALUE whatever the cache holds. When it
     * is false, the cached detail is used, or NO_VALUE if that is null or empty.
     */
    void putBindTypeDetail(Method method, Map<String, Object> params) {
        BindTypeDetail bindTypeDetail = method.getAnnotation(BindTypeDetail.class);
        if (bindTypeDetail == null) return;
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String lastBindType = TextUtils.isEmpty(productInfo.getBindTypeDetailForGio()) ? NO_VALUE : productInfo.getBindTypeDetailForGio();
        String bindType = !bindTypeDetail.isUseDefaultValue() ? lastBindType : NO_VALUE;
        params.put(bindTypeDetail.name(), bindType);
    }

    /**
     * The entrance enum is stored in BindingInfo, and its getValue() string is reported. A null
     * enum gives NO_VALUE.
     */
    void putEntrance(Method method, Map<String, Object> params) {
        Entrance entrance = method.getAnnotation(Entrance.class);
        if (entrance == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        EntranceForGio entranceForGio = bindingInfo.getEntranceForGio();
        params.put(entrance.name(), entranceForGio != null ? entranceForGio.getValue() : NO_VALUE);
    }

    void putEntranceL2(Method method, Map<String, Object> params) {// 二级入口
        EntranceL2 entranceL2 = method.getAnnotation(EntranceL2.class);
        if (entranceL2 == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        EntranceL2ForGio entranceL2ForGio = bindingInfo.getEntranceL2ForGio();
        params.put(entranceL2.name(), entranceL2ForGio != null ? entranceL2ForGio.getValue() : NO_VALUE);
    }

    /**
     * Reads the quick-connect progress flag from the shared BindingInfo, so the value reflects
     * whatever the flow last set there.
     */
    void putIsQCBind(Method method, Map<String, Object> params) {// 是否快联绑定
        IsQCBind isQCBind = method.getAnnotation(IsQCBind.class);
        if (isQCBind == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        //  是否是快联绑定流程（1：是，0：否）
        params.put(isQCBind.name(), bindingInfo.isQCBindProgress() ? IS_QC_BIND : NOT_QC_BIND);
    }

    /**
     * Like the following string fields, TextUtils.isEmpty treats both null and "" as missing and
     * writes NO_VALUE.
     */
    void putQCActivityType(Method method, Map<String, Object> params) {// 快联绑定是否30分钟内
        QCActivityType qcActivityType = method.getAnnotation(QCActivityType.class);
        if (qcActivityType == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(qcActivityType.name(), TextUtils.isEmpty(bindingInfo.getActivityType()) ? NO_VALUE : bindingInfo.getActivityType());
    }

    void putActionType(Method method, Map<String, Object> params) {// 点击节点
        ActionType actionType = method.getAnnotation(ActionType.class);
        if (actionType == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(actionType.name(), TextUtils.isEmpty(bindingInfo.getActionType()) ? NO_VALUE : bindingInfo.getActionType());
    }

    void putSwitchType(Method method, Map<String, Object> params) {// 切换方式
        SwitchType switchType = method.getAnnotation(SwitchType.class);
        if (switchType == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(switchType.name(), TextUtils.isEmpty(bindingInfo.getSwitchType()) ? NO_VALUE : bindingInfo.getSwitchType());
    }

    void putRoleType(Method method, Map<String, Object> params) {// 扫描设备角色
        RoleType roleType = method.getAnnotation(RoleType.class);
        if (roleType == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(roleType.name(), TextUtils.isEmpty(bindingInfo.getRoleType()) ? NO_VALUE : bindingInfo.getRoleType());
    }

    /**
     * Only the CURRENT_FAMILY type is handled. An Equal annotation of any other type writes
     * nothing.
     */
    void putEqual(Method method, Map<String, Object> params) {// 设备是否在当前家庭
        Equal equal = method.getAnnotation(Equal.class);
        if (equal == null) return;
        if (equal.type() == Equal.EqualType.CURRENT_FAMILY) {
            BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
            params.put(equal.name(), TextUtils.isEmpty(bindingInfo.getIsInCurrentFamily()) ? NO_VALUE : bindingInfo.getIsInCurrentFamily());
        }
    }

    void putOfflineDeviceId(Method method, Map<String, Object> params) {// 离线设备ID
        OfflineDeviceId offlineDeviceId = method.getAnnotation(OfflineDeviceId.class);
        if (offlineDeviceId == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(offlineDeviceId.name(), TextUtils.isEmpty(bindingInfo.getOfflineDeviceId()) ? NO_VALUE : bindingInfo.getOfflineDeviceId());
    }

    /**
     * Uses BindingInfo.getDeviceId, which is separate from ProductInfo.getDeviceId used by
     * putControlState and from getDeviceIdForGio used by putItemId.
     */
    void putDeviceId(Method method, Map<String, Object> params) {// 设备ID
        DeviceId deviceId = method.getAnnotation(DeviceId.class);
        if (deviceId == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(deviceId.name(), TextUtils.isEmpty(bindingInfo.getDeviceId()) ? NO_VALUE : bindingInfo.getDeviceId());
    }

    void putDeviceModelSource(Method method, Map<String, Object> params) {// 设备型号来源
        DeviceModelSource deviceModelSource = method.getAnnotation(DeviceModelSource.class);
        if (deviceModelSource == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(deviceModelSource.name(), TextUtils.isEmpty(bindingInfo.getDeviceModelSource()) ? NO_VALUE : bindingInfo.getDeviceModelSource());
    }

    void putDeviceModel(Method method, Map<String, Object> params) {// 设备型号
        DeviceModel deviceModel = method.getAnnotation(DeviceModel.class);
        if (deviceModel == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(deviceModel.name(), TextUtils.isEmpty(bindingInfo.getDeviceModel()) ? NO_VALUE : bindingInfo.getDeviceModel());
    }

    void putDeviceProdNo(Method method, Map<String, Object> params) {// 设备产品编码
        DeviceProdNo deviceProdNo = method.getAnnotation(DeviceProdNo.class);
        if (deviceProdNo == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(deviceProdNo.name(), TextUtils.isEmpty(bindingInfo.getDeviceProdNo()) ? NO_VALUE : bindingInfo.getDeviceProdNo());
    }

    /**
     * Compares the device product number in BindingInfo with the product number in ProductInfo.
     */
    void putDeviceProdNoEqual(Method method, Map<String, Object> params) {// 设备产品编码是否与当前产品一致
        DeviceProdNoEqual deviceProdNoEqual = method.getAnnotation(DeviceProdNoEqual.class);
        if (deviceProdNoEqual == null) return;
        // 获取产品编码
        String prodNo = DeviceBindDataCache.getInstance().getProductInfo().getProductNo();
        String deviceProdNo = DeviceBindDataCache.getInstance().getBindingInfo().getDeviceProdNo();

        // An empty device number gives NO_VALUE, a match gives "1", and a mismatch gives "0". For
        // example, "A1" against "A1" gives "1", and "A1" against null gives "0" because
        // equals(null) is false.
        String valueStr = TextUtils.isEmpty(deviceProdNo) ? NO_VALUE :
                deviceProdNo.equals(prodNo) ? "1" : "0";
        params.put(deviceProdNoEqual.name(), valueStr);
    }

    void putEventSource(Method method, Map<String, Object> params) {
        EventSource eventSource = method.getAnnotation(EventSource.class);
        if (eventSource == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(eventSource.name(), TextUtils.isEmpty(bindingInfo.getEventSource()) ? NO_VALUE : bindingInfo.getEventSource());
    }

    /**
     * Reads getDeviceIdForGio rather than getDeviceId, so the two keys can differ.
     */
    void putItemId(Method method, Map<String, Object> params) {//扫描到的设备deviceId
        ItemId itemId = method.getAnnotation(ItemId.class);
        if (itemId == null) return;
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        params.put(itemId.name(), TextUtils.isEmpty(bindingInfo.getDeviceIdForGio()) ? NO_VALUE : bindingInfo.getDeviceIdForGio());
    }

    /**
     * Walks from the product's device id to its DiscoverInfo, then its SDKDiscoverInfo, then its
     * ConfigurableDevice. A null at any step leaves NO_VALUE.
     */
    void putControlState(Method method, Map<String, Object> params) {//扫描到的设备controlState
        ControlState controlState = method.getAnnotation(ControlState.class);
        if (controlState == null) return;
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String controlStateValue = NO_VALUE;
        if (!TextUtils.isEmpty(productInfo.getDeviceId())) {
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoveryInfoByDevId(productInfo.getDeviceId());
            if (discoverInfo != null) {
                SDKDiscoverInfo sdkDiscoverInfo = discoverInfo.getSdkDiscoverInfo();
                if (sdkDiscoverInfo != null) {
                    ConfigurableDevice device = sdkDiscoverInfo.getConfigurableDevice();
                    if (device != null) {
                        // Reports the enum ordinal, so the number depends on the declaration order
                        // of the control-state enum.
                        controlStateValue = String.valueOf(device.getControlState().ordinal());
                    }
                }
            }
        }
        params.put(controlState.name(), controlStateValue);
    }

    /**
     * Writes "1" when WifiHelper returns a non-empty SSID and "0" otherwise. No two SSIDs are
     * compared here.
     */
    void putSelectModelWiFiState(Context context, Method method, Map<String, Object> params) {//选择型号时，当前的wifi状态
        SelectModelWiFiState wiFiState = method.getAnnotation(SelectModelWiFiState.class);
        if (wiFiState == null) {
            return;
        }
        String ssid = WifiHelper.getSsid(context);
        String value = TextUtils.isEmpty(ssid) ? WIFI_SSID_IS_NOT_EQUAL : WIFI_SSID_IS_EQUAL;
        params.put(wiFiState.name(), value);
    }

    /**
     * WIFI maps to "1", MOBILE to "2", and every other NetworkType, including null, to "0".
     */
    void putNetStatus(Context context, Method method, Map<String, Object> params) {//1 表示连接 WiFi， 2 表示连接蜂窝网络，0：表示无网络
        NetSatus netSatus = method.getAnnotation(NetSatus.class);
        if (netSatus == null) {
            return;
        }
        String value;
        NetworkType networkType = WifiHelper.getNetworkType(context);
        if (networkType == NetworkType.MOBILE) {
            value = NETWORK_TYPE_MOBILE;
        } else if (networkType == NetworkType.WIFI) {
            value = NETWORK_TYPE_WIFI;
        } else {
            value = NETWORK_TYPE_NONE;
        }
        params.put(netSatus.name(), value);
    }

    /**
     * Only null is replaced by NO_VALUE. An empty app type code is written as "".
     */
    void putAppTypeCode(Method method, Map<String, Object> params) {//设备品类编码
        AppTypeCode annotation = method.getAnnotation(AppTypeCode.class);
        if (annotation == null) {
            return;
        }
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String value = productInfo.getApptypeCode() == null ? NO_VALUE : productInfo.getApptypeCode();
        params.put(annotation.name(), value);
    }

    void putAppTypeName(Method method, Map<String, Object> params) {//设备品类名称
        AppTypeName annotation = method.getAnnotation(AppTypeName.class);
        if (annotation == null) {
            return;
        }
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String value = productInfo.getAppTypeName() == null ? NO_VALUE : productInfo.getAppTypeName();
        params.put(annotation.name(), value);
    }

    void putModel(Method method, Map<String, Object> params) {//设备型号
        Model annotation = method.getAnnotation(Model.class);
        if (annotation == null) {
            return;
        }
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String value = productInfo.getModel() == null ? NO_VALUE : productInfo.getModel();
        params.put(annotation.name(), value);
    }

    void putDevNo(Method method, Map<String, Object> params) {//产品编号
        DevNo annotation = method.getAnnotation(DevNo.class);
        if (annotation == null) {
            return;
        }
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String value = productInfo.getProductNo() == null ? NO_VALUE : productInfo.getProductNo();
        params.put(annotation.name(), value);
    }

    /**
     * A null WiFiBaseInfo gives NO_VALUE. If the info exists but its SSID is null, the null is
     * written as it is.
     */
    void putWiFiSSID(Context context, Method method, Map<String, Object> params) {//当前WiFi的SSID
        WiFiSSID annotation = method.getAnnotation(WiFiSSID.class);
        if (annotation == null || context == null) {
            return;
        }
        WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);
        String value = wiFiBaseInfo != null ? wiFiBaseInfo.getSsid() : NO_VALUE;
        params.put(annotation.name(), value);
    }

    /**
     * Called from putParameter with the raw method argument, so the reported SSID is the one the
     * caller passed in, not the current connection.
     */
    void putUseWiFiSSID(UseWiFiSSID annotation, String SSID, Map<String, Object> params) {//使用WiFi的SSID
        if (annotation == null) {
            return;
        }
        String value = SSID != null ? SSID : NO_VALUE;
        params.put(annotation.name(), value);
    }

    /**
     * Writes the Frequency enum name, such as "G24" or "G50", or NO_VALUE when either the info or
     * its frequency is null.
     */
    void putWiFiBand(Context context, Method method, Map<String, Object> params) {//当前WiFi的频段
        WiFiBand annotation = method.getAnnotation(WiFiBand.class);
        if (annotation == null || context == null) {
            return;
        }
        WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);
        String value;
        if (wiFiBaseInfo != null && wiFiBaseInfo.getFrequency() != null) {
            value =  wiFiBaseInfo.getFrequency().name();
        } else {
            value = NO_VALUE;
        }
        params.put(annotation.name(), value);
    }

    /**
     * Has no annotation guard of its own; putParameter calls it only for a
     * UseWiFiCapabilitiesAndLevel parameter. It always writes the same seven fixed keys, with
     * NO_VALUE defaults.
     */
    void putUseWiFiCapabilitiesAndLevel(Context context, UseWifiParameter useWifiParameter, Map<String,Object> params) {////当前使用wifi的capabilities和Level
        String useWifiEncryptionValue = NO_VALUE;
        String RSSI = NO_VALUE;
        String useWifiBSSID = NO_VALUE;
        String centerFreq0 = NO_VALUE;
        String centerFreq1 = NO_VALUE;
        String width = NO_VALUE;
        String timeStamp =  NO_VALUE;
        if (context != null){
            String useWifiSSID = useWifiParameter.getUseSSID();
            String useWifiBSSIDValue = useWifiParameter.getUseBSSID();
            // Both SSID and BSSID are needed, because scan results are first filtered by SSID and
            // then matched on BSSID.
            if (!TextUtils.isEmpty(useWifiSSID) && !TextUtils.isEmpty(useWifiBSSIDValue)){
                List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, useWifiSSID, MatchType.EQUALS);
                for (WiFiBaseInfo baseInfo : wiFiBaseInfoList){
                    // The loop does not stop at the first match. If several scan entries share the
                    // BSSID, the last one provides the values.
                    if (useWifiBSSIDValue.equals(baseInfo.getBssid())){
                        useWifiEncryptionValue = baseInfo.getCapabilities();
                        RSSI = String.valueOf(baseInfo.getLevel());
                        useWifiBSSID = useWifiBSSIDValue;
                        centerFreq0 = baseInfo.getCenterFreq0() != null ? baseInfo.getCenterFreq0() : NO_VALUE;
                        centerFreq1 = baseInfo.getCenterFreq1() != null ? baseInfo.getCenterFreq1() : NO_VALUE;
                        width = baseInfo.getChannelWidth() != null ? baseInfo.getChannelWidth() : NO_VALUE;
                        timeStamp = baseInfo.getTimestamp() != null ? baseInfo.getTimestamp() : NO_VALUE;
                    }
                }
            }
        }
        // The fixed key "RSSI" is also written by putSDKDiscoverInfo. If both run for one event,
        // the later call overwrites the earlier value.
        params.put("useWifiEncryptionValue", useWifiEncryptionValue);
        params.put("RSSI", RSSI);
        params.put("useWifiBSSID", useWifiBSSID);
        params.put("centerFreq0", centerFreq0);
        params.put("centerFreq1", centerFreq1);
        params.put("width", width);
        params.put("launch_time", timeStamp);
    }

    /**
     * Resolves the band of the network used for provisioning from the passed SSID/BSSID pair, not
     * from the current connection. A null parameter gives NO_VALUE.
     */
    void putUseWiFiBand(Context context, UseWiFiSsidBand useWiFiSsidBand, UseWifiParameter useWifiParameter, Map<String, Object> params) {//当前配网使用的wifi频段
        if (useWiFiSsidBand == null || context == null){
            return;
        }
        String value = NO_VALUE;
        if (useWifiParameter != null){
            String useWifiSSID = useWifiParameter.getUseSSID();
            String useWifiBSSID = useWifiParameter.getUseBSSID();
            if (!TextUtils.isEmpty(useWifiSSID) && !TextUtils.isEmpty(useWifiBSSID)){
                List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, useWifiSSID, MatchType.EQUALS);
                for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList){
                    if (wiFiBaseInfo != null && useWifiBSSID.equals(wiFiBaseInfo.getBssid())){
                        Frequency frequency = wiFiBaseInfo.getFrequency();
                        if (frequency != null){
                            value = frequency.name();
                        }
                    }
                }
            }
        }
        params.put(useWiFiSsidBand.name(), value);
    }

    /**
     * Starts from the current connection's SSID and BSSID. It then finds the scan entry with the
     * same BSSID among results sharing that SSID, and reports its security enum name.
     */
    void putWiFiEncryption(Context context, Method method, Map<String, Object> params) {//无线网络类型
        WiFiEncryption annotation = method.getAnnotation(WiFiEncryption.class);
        if (annotation == null || context == null) {
            return;
        }
        String value = NO_VALUE;
        WiFiBaseInfo baseInfo = WifiHelper.getCurrentWifiInfo(context);
        if (baseInfo != null){
            String ssid = baseInfo.getSsid();
            String bssid = baseInfo.getBssid();
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(bssid)){
                List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, ssid, MatchType.EQUALS);
                for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList){
                    if (bssid.equals(wiFiBaseInfo.getBssid())){
                        value = wiFiBaseInfo.getSecurity().name();
                    }
                }
            }
        }
        params.put(annotation.name(), value);
    }

    /**
     * Computes the value before checking the annotation. It writes only when the annotation is
     * non-null, so a null annotation leaves the key absent.
     */
    void putUseWiFiEncryption(Context context, UseWiFiEncryption useWiFiEncryption, UseWifiParameter useWifiParameter, Map<String, Object> params) {//配网使用的wifi加密方式
        String value = NO_VALUE;
        if (context != null) {
            String useWifiSSID = useWifiParameter.getUseSSID();
            String useWifiBSSID = useWifiParameter.getUseBSSID();
            if (!TextUtils.isEmpty(useWifiSSID) && !TextUtils.isEmpty(useWifiBSSID)){
                List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, useWifiSSID, MatchType.EQUALS);
                for (WiFiBaseInfo wiFiBaseInfo : wiFiBaseInfoList){
                    if (useWifiBSSID.equals(wiFiBaseInfo.getBssid())){
                        value = wiFiBaseInfo.getSecurity().name();
                    }
                }
            }
        }
        // The annotation is checked here, after the Wi-Fi scan lookup has already run.
        if (useWiFiEncryption != null) {
            params.put(useWiFiEncryption.name(), value);
        }
    }

    /**
     * Reads ProductInfo.isSupport5G directly. The private isSupport5G, which forces false during
     * batch binding, is not used here.
     */
    void putDevWiFiBand(Method method, Map<String, Object> params) {//设备支持WiFi频段
        DevWiFiBand annotation = method.getAnnotation(DevWiFiBand.class);
        if (annotation == null) {
            return;
        }
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        String value = productInfo.isSupport5G() ? "G50" : "G24";
        params.put(annotation.name(), value);
    }

    /**
     * A null current-Wi-Fi info becomes "", so it compares as "0" against a non-null argument.
     * Only a null SSID or a null argument gives NO_VALUE. For example, current "Home" against
     * "Home" gives "1".
     */
    void putWiFiSSIDEqual(Context context, WiFiSSIDEqual wiFiSSIDEqual, String useWiFiSSID, Map<String, Object> params) {//当前WiFi的SSID是否与方法参数中指定的WiFi的SSID相同
        // 0.不相同 1.相同 novalue.获取的值为空
        if (wiFiSSIDEqual == null || context == null){
            return;
        }
        WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);
        String ssid = wiFiBaseInfo != null ? wiFiBaseInfo.getSsid() : "";
        String value = ssid == null ? NO_VALUE : useWiFiSSID == null ? NO_VALUE : ssid.equals(useWiFiSSID) ? "1" : "0";
        params.put(wiFiSSIDEqual.name(), value);
    }

    /**
     * Reports "1" when at least two scan results share the current SSID and at least one of them
     * is G24. A single G24 result gives "0", and results [G50, G24] give "1".
     */
    void putWiFiBandDual(Context context, Method method, Map<String, Object> params) {//是否 2.4G 双频模块
        WiFiBandDual wiFiBandDual = method.getAnnotation(WiFiBandDual.class);
        if (wiFiBandDual == null || context == null) {
            return;
        }
        WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);
        String ssid = wiFiBaseInfo != null ? wiFiBaseInfo.getSsid() : "";
        boolean isDual = false;
        if (!TextUtils.isEmpty(ssid)){
            List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, ssid, MatchType.EQUALS);
            if (wiFiBaseInfoList.size() > 1){
                for (int i = 0; i < wiFiBaseInfoList.size(); i++){
                    WiFiBaseInfo info = wiFiBaseInfoList.get(i);
                    if (info != null && info.getFrequency() == Frequency.G24){
                        isDual = true;
                    }
                }
            }
        }
        params.put(wiFiBandDual.name(), isDual ? "1" : "0");
    }

    /**
     * Reports DeviceBindDataCache.getBindFailCount() as a decimal string.
     */
    void putRetryCount(Method method, Map<String, Object> params) {
        RetryCount retryCount = method.getAnnotation(RetryCount.class);
        if (retryCount != null) {
            DeviceBindDataCache cache = DeviceBindDataCache.getInstance();
            params.put(retryCount.name(), String.valueOf(cache.getBindFailCount()));
        }
    }

    /**
     * Uses tracker.timeIntervalMap, keyed by the annotation's key(), so an IN call and a later OUT
     * call on different methods can be paired.
     */
    void putTimeInterval(Method method, BehaviorTracker tracker, Map<String, Object> params) {
        TimeInterval timeInterval = method.getAnnotation(TimeInterval.class);
        if (timeInterval != null) {
            // IN only records the start time and adds no parameter to the event.
            if (timeInterval.intervalType() == TimeInterval.IntervalType.IN) {
                tracker.timeIntervalMap.put(timeInterval.key(), System.currentTimeMillis());
            } else if (!tracker.timeIntervalMap.containsKey(timeInterval.key())) {
                params.put(timeInterval.name(), NO_VALUE);
            } else {
                long currentTime = System.currentTimeMillis();
                long lastTime = tracker.timeIntervalMap.containsKey(timeInterval.key())
                        ? tracker.timeIntervalMap.get(timeInterval.key())
                        : 0;
                // Seconds with at most one decimal; the entry is not removed, so later OUT calls
                // still measure from the same IN. For example, 2340 ms gives "2.3", and 3000 ms
                // gives "3" because "#.#" drops the trailing zero.
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                params.put(timeInterval.name(),
                        decimalFormat.format((currentTime - lastTime) / 1000.0));
            }
        }
    }

    /**
     * Same pairing as putTimeInterval, but it uses the separate timeIntervalIntegerMap, so keys in
     * the two maps do not interfere.
     */
    void putTimeIntervalInteger(Method method, BehaviorTracker tracker, Map<String, Object> params) {
        TimeIntervalInteger timeInterval = method.getAnnotation(TimeIntervalInteger.class);
        if (timeInterval != null) {
            if (timeInterval.intervalType() == TimeIntervalInteger.IntervalType.IN) {
                tracker.timeIntervalIntegerMap.put(timeInterval.key(), System.currentTimeMillis());
            } else if (!tracker.timeIntervalIntegerMap.containsKey(timeInterval.key())) {
                params.put(timeInterval.name(), NO_VALUE);
            } else {
                long currentTime = System.currentTimeMillis();
                long lastTime = tracker.timeIntervalIntegerMap.containsKey(timeInterval.key())
                        ? tracker.timeIntervalIntegerMap.get(timeInterval.key())
                        : 0;
                // The "#" pattern rounds to whole seconds. For example, 2400 ms gives "2" and 2600
                // ms gives "3".
                DecimalFormat decimalFormat = new DecimalFormat("#");
                params.put(timeInterval.name(),
                        decimalFormat.format((currentTime - lastTime) / 1000.0));
            }
        }
    }

    /**
     * Uses the single tracker.timeStage field, so only one stage chain can be timed at a time.
     */
    void putTimeStage(Method method, BehaviorTracker tracker, Map<String, Object> params) {
        TimeStage timeStage = method.getAnnotation(TimeStage.class);
        if (timeStage != null) {
            // START resets the reference time without adding a parameter.
            if (timeStage.stageType() == TimeStage.StageType.START) {
                tracker.timeStage = System.currentTimeMillis();
            } else {
                long currentTime = System.currentTimeMillis();
                long lastTime = tracker.timeStage;
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                params.put(timeStage.name(),
                        decimalFormat.format((currentTime - lastTime) / 1000.0));
                // Every non-START call reports the time since the previous stage and then moves
                // the reference forward. For example, calls at 0, 1500 and 4000 ms report "1.5"
                // and then "2.5".
                tracker.timeStage = currentTime;
            }
        }
    }

    /**
     * A null argument becomes NO_VALUE, so the key is present whenever the parameter is annotated.
     */
    private void putVarParameter(VarParameter varParameter, String content,
                                 Map<String, Object> params) {
        if (varParameter != null) {
            params.put(varParameter.name(), content != null ? content : NO_VALUE);
        }
    }

    /**
     * Copies every entry of the map argument into params. Each key is cast to String, and null
     * values become NO_VALUE. These keys can overwrite ones written by earlier put methods.
     */
    private void putVarParameterForMap(VarParameterForMap varParameterForMap, Map<?, ?> extras,
                                       Map<String, Object> params) {
        if (varParameterForMap == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : extras.entrySet()) {
            params.put((String) entry.getKey(), entry.getValue() != null ? entry.getValue() : NO_VALUE);
        }
    }

    /**
     * Walks the method's parameters by index, pairing each parameter's annotations with args[i].
     * args must therefore match the parameter count.
     */
    void putParameter(Context context, Method method, Object[] args, Map<String, Object> params) {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            // A parameter with no annotations is skipped, so its argument is never read.
            if (parameterAnnotations[i] == null || parameterAnnotations[i].length == 0) {
                continue;
            }
            // Only the first annotation on each parameter is consulted. Any further annotations on
            // the same parameter are ignored.
            Annotation annotation = parameterAnnotations[i][0];
            Object argument = args[i];
            if (annotation == null) {
                continue;
            }
            // Each branch casts the argument to the type its handler expects. An argument of
            // another type throws ClassCastException.
            if (annotation instanceof VarParameter) {
                putVarParameter((VarParameter) annotation, (String) argument, params);
            } else if (annotation instanceof VarParameterForMap) {
                putVarParameterForMap((VarParameterForMap) annotation, (Map<?, ?>) argument, params);
            } else if (annotation instanceof UseWiFiInfoForResult) {
                putUseWiFiInfoForResult(context, (UseWiFiInfoForResult) annotation,
                        (ResultParameter) argument, params);
            } else if (annotation instanceof AdditionalResult) {
                // The Boolean is unboxed into a boolean parameter, so the argument must not be
                // null.
                putAdditionalResult(context, (AdditionalResult) annotation,
                        (Boolean) argument, params);
            } else if (annotation instanceof DiscoverIdParameter) {
                putDiscoverInfoById((String) argument, params);
            } else if (annotation instanceof ConfigurableDeviceParameter) {
                putConfigurableDevice((ConfigurableDevice) argument, params);
            } else if (annotation instanceof NetParameter) {
                putNetById((String) argument, params);
            } else if (annotation instanceof UseWiFiEncryption){
                putUseWiFiEncryption(context, (UseWiFiEncryption) annotation, (UseWifiParameter) argument, params);
            } else if (annotation instanceof SignalLevelParameter) {
                putSDKDiscoverInfo((SDKDiscoverInfo) argument, params);
            } else if (annotation instanceof ControlStateAndConfigStatusParameter) {
                putControlStateAndConfigStatus((SDKDiscoverInfo) argument, params);
            } else if (annotation instanceof ControlStateParameter) {
                putControlState((SDKDiscoverInfo) argument, params);
            } else if (annotation instanceof OnlineState) {
                putOnlineStateById((String) argument, (OnlineState) annotation, params);
            } else if (annotation instanceof UseWiFiSsidBand){
                putUseWiFiBand(context, (UseWiFiSsidBand) annotation, (UseWifiParameter) argument, params);
            } else if (annotation instanceof UseWiFiSSID){
                putUseWiFiSSID((UseWiFiSSID) annotation, (String) argument, params);
            } else if (annotation instanceof UseWiFiCapabilitiesAndLevel){
                putUseWiFiCapabilitiesAndLevel(context, (UseWifiParameter) argument, params);
            } else if (annotation instanceof WiFiSSIDEqual){
                putWiFiSSIDEqual(context, (WiFiSSIDEqual) annotation, (String) argument, params);
            }else if(annotation instanceof OfflineParameter){
                putOfflineDevice((String) argument,params);
            }
        }
    }

    /**
     * Reads the uSDK device for devId and writes five fixed keys. Each enum is reported as its
     * ordinal, and the fault information as its state code; anything missing keeps NO_VALUE.
     */
    private void putOfflineDevice(String devId,Map<String,Object> params){
        String json = NO_VALUE;
        String localCause = NO_VALUE;
        String cloudCause = NO_VALUE;
        String activeCause = NO_VALUE;
        if(devId != null){
            uSDKDevice peripheralDevice = uSDKDeviceManager.getSingleInstance().getDevice(devId);
            if(peripheralDevice != null){
                if(peripheralDevice.getOnlineStateV2() != null){
                    json = String.valueOf(peripheralDevice.getOnlineStateV2().ordinal());//在线状态
                }
                if(peripheralDevice.getActiveOfflineCause() != null){
                    activeCause = String.valueOf(peripheralDevice.getActiveOfflineCause().ordinal());
                }
                if(peripheralDevice.getSDKFaultInformation() != null){
                    localCause = String.valueOf(peripheralDevice.getSDKFaultInformation().getStateCode());
                }
                if(peripheralDevice.getOnlyConfigState() != null){
                    cloudCause = String.valueOf(peripheralDevice.getOnlyConfigState().ordinal());
                }
            }
        }

        // Key mapping: "onlineState" holds the online-state ordinal, "error_content" the active
        // offline cause, "error_type" the fault state code, and "onlyConfigState" the config-state
        // ordinal.
        params.put("deviceid",devId != null ? devId : NO_VALUE);
        params.put("onlineState", json);
        params.put("error_content", activeCause);
        params.put("error_type", localCause);
        params.put("onlyConfigState", cloudCause);
    }

    /**
     * Unlike putDiscoverInfoById, this writes NO_VALUE for "appTypeCode" and "devicetype" and only
     * derives "devno" and "net" from the device.
     */
    void putConfigurableDevice(ConfigurableDevice device, Map<String, Object> params) {
        putNet(device, params);
        params.put("appTypeCode", NO_VALUE);
        params.put("devicetype", NO_VALUE);
        String devno = device != null && device.getProductCode() != null ? device.getProductCode() : NO_VALUE;
        params.put("devno", devno);
    }

    /**
     * Looks up the discovery entry by id for the app type fields and the product code, then adds
     * "net" through putNetById.
     */
    void putDiscoverInfoById(String deviceId, Map<String, Object> params) {
        DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoById(deviceId);
        String appTypeCode = NO_VALUE, devicetype = NO_VALUE, devno = NO_VALUE;
        if (discoverInfo != null) {
            appTypeCode = discoverInfo.getAppTypeCode() != null
                    ? discoverInfo.getAppTypeCode() : NO_VALUE;
            devicetype = discoverInfo.getAppTypeName() != null
                    ? discoverInfo.getAppTypeName() : NO_VALUE;
            devno = discoverInfo.getProductCode() != null
                    ? discoverInfo.getProductCode() : NO_VALUE;
        }
        params.put("appTypeCode", appTypeCode);
        params.put("devicetype", devicetype);
        params.put("devno", devno);
        // putNetById repeats the lookup by id, so both reads come from the same discovery list.
        putNetById(deviceId, params);
    }

    /**
     * A missing DiscoverInfo, SDKDiscoverInfo or ConfigurableDevice reaches putNet as null, which
     * writes NO_VALUE.
     */
    void putNetById(String deviceId, Map<String, Object> params) {
        DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoverInfoById(deviceId);
        ConfigurableDevice device = null;
        if (discoverInfo != null) {
            SDKDiscoverInfo sdkDiscoverInfo = discoverInfo.getSdkDiscoverInfo();
            if (sdkDiscoverInfo != null) {
                device = sdkDiscoverInfo.getConfigurableDevice();
            }
        }
        putNet(device, params);
    }

    /**
     * Writes the fixed keys "value" for the BLE signal level and "RSSI" for the device RSSI. Both
     * stay NO_VALUE when the discovery info is null.
     */
    void putSDKDiscoverInfo(SDKDiscoverInfo discoverInfo, Map<String, Object> params) {
        String value = NO_VALUE, RSSI = NO_VALUE;
        if (discoverInfo != null) {
            ConfigurableDevice device = discoverInfo.getConfigurableDevice();
            value = String.valueOf(device.getBLESignalLevel());
            RSSI = String.valueOf(device.getRSSI());
        }
        params.put("value", value);
        params.put("RSSI", RSSI);
    }

    /**
     * "status" is the control-state ordinal and "activity_status" the config-status ordinal. The
     * "status" key is shared with putControlState(SDKDiscoverInfo).
     */
    void putControlStateAndConfigStatus(SDKDiscoverInfo discoverInfo, Map<String, Object> params) {
        String status = NO_VALUE, activity_status = NO_VALUE;
        if (discoverInfo != null) {
            ConfigurableDevice device = discoverInfo.getConfigurableDevice();
            status = String.valueOf(device.getControlState().ordinal());
            activity_status = String.valueOf(device.getConfigStatus().ordinal());
        }
        params.put("status", status);
        params.put("activity_status", activity_status);
    }

    /**
     * This overload writes the fixed key "status" rather than an annotation name, and is chosen by
     * putParameter for ControlStateParameter.
     */
    void putControlState(SDKDiscoverInfo discoverInfo, Map<String, Object> params) {
        params.put("status", discoverInfo != null
                ? String.valueOf(discoverInfo.getConfigurableDevice().getControlState().ordinal())
                : NO_VALUE);
    }

    /**
     * Maps the device's config type to a NetForGio name by exact equality only. For example, 8
     * gives SOFT_AP, while 9 (8 plus 1) matches no case and leaves NO_VALUE.
     */
    void putNet(ConfigurableDevice device, Map<String, Object> params) {
        String net = NO_VALUE;
        if (device != null) {
            int deviceConfigType = device.getConfigType();
            switch (deviceConfigType) {
                case 1:
                    net = NetForGio.BLE.name();
                    break;
                case 2:
                    net = NetForGio.PURE_BLE.name();
                    break;
                case 8:
                    net = NetForGio.SOFT_AP.name();
                    break;
                case 16:
                    net = NetForGio.NEW_DIRECT_LINK.name();
                    break;
                case 32:
                    net = NetForGio.BLE_MESH.name();
                    break;
                case 64:
                    net = NetForGio.BLE_ADV.name();
                    break;
                // Unknown config types fall through, so "net" is still written, with NO_VALUE.
                default:
                    break;
            }
        }
        params.put("net", net);
    }

    /**
     * Derives one result code from the Wi-Fi and provisioning state in a fixed order of checks.
     * The first failing check decides the code. A null annotation or context writes nothing at
     * all.
     */
    void putUseWiFiInfoForResult(Context context, UseWiFiInfoForResult useWiFiInfoForResult,
                                 ResultParameter resultParameter, Map<String, Object> params) {
        String errorCode;
        if (useWiFiInfoForResult == null || context == null) {
            return;
        }
        // Without a ResultParameter the code is NO_VALUE, and no Wi-Fi state is read.
        if (resultParameter != null) {
            boolean isLoccationGranted = checkLocationPermission(context);
            boolean isLocationEnabled = isLocationEnable(context);
            boolean isWiFiEnabled = isWifiEnable(context);
            boolean isCurrent5GWiFi = isWifi5G(context, resultParameter.getUseSSID());
            WiFiBaseInfo wiFiBaseInfo = WifiHelper.getCurrentWifiInfo(context);

            // Location permission, location switch and Wi-Fi switch must all be on; otherwise the
            // code is "1" before anything else is checked.
            if (isLoccationGranted && isLocationEnabled && isWiFiEnabled) {
                if (wiFiBaseInfo == null) {
                    // No current Wi-Fi info gives "2" when WifiHelper still reports a connection,
                    // and "8" otherwise.
                    errorCode = WifiHelper.isWifiConnected(context) ? "2" : "8";
                } else if (isCurrent5GWiFi && !isSupport5G()) {
                    errorCode = "3";
                } else if (WifiHelper.isNoPasswordWifi(wiFiBaseInfo) && isDevScan()) {
                    errorCode = "4";
                } else if (WifiHelper.isNoPasswordWifi(wiFiBaseInfo)
                        || !isInvalidPassword(resultParameter.getUsePassword())) {
                    // Checked first inside the valid branch: an SSID matching the device AP prefix
                    // and verification gives "5".
                    if (isConnectAP(resultParameter.getUseSSID())) {
                        errorCode = "5";
                    } else if (isBleBatchBind() && isCurrent5GWiFi) {
                        errorCode = "6";
                    } else if (!isEAPWifi(resultParameter.getUseSSID(), context)) {
                        if (!isCaptivePortalWifi(resultParameter.getUseSSID(), context)) {
                            errorCode = "00000";
                        } else {
                            errorCode = "7";
                        }
                    } else {
                        errorCode = "7";
                    }
                } else {
                    // Reached for a secured network whose non-null password is shorter than 8 or
                    // longer than 64 characters.
                    errorCode = "4";
                }
            } else {
                errorCode = "1";
            }
        } else {
            errorCode = NO_VALUE;
        }
        params.put(useWiFiInfoForResult.name(), errorCode);
    }

    /**
     * Maps the boolean directly to "00000" or "00001". A null annotation or context writes
     * nothing.
     */
    void putAdditionalResult(Context context, AdditionalResult additionalResult,
                             boolean connectApSuccess, Map<String, Object> params) {
        if (additionalResult == null || context == null) {
            return;
        }
        String errorCode = connectApSuccess ? "00000" : "00001";
        params.put(additionalResult.name(), errorCode);
    }

    /**
     * The online lookup runs before the annotation check, and the key is written only when the
     * annotation is non-null.
     */
    void putOnlineStateById(String deviceId, OnlineState onlineState, Map<String, Object> params) {
        String isOnline = isDeviceOnline(deviceId) ? STATE_ONLINE : STATE_OFFLINE;
        if (onlineState != null) {
            params.put(onlineState.name(), isOnline);
        }
    }

    /**
     * Logs the event id and the full params map through the binding logger even when the id is
     * empty. Only a non-empty id is passed to UpEventTrace.trace.
     */
    static void trace(Method method, String eventId, Map<String, Object> params) {
        Log.logger().debug("BindingDevice BehaviorTracker eventId=" + eventId);
        Log.logger().debug("BindingDevice BehaviorTracker points=" + params.toString());
        if (!TextUtils.isEmpty(eventId)) {
            UpEventTrace.trace(eventId, params);
        }
    }

    // === 以下是私有方法，用于获取某些行为点内容详情 ===
    private boolean checkLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Returns false for a null context and otherwise reports whether ACCESS_FINE_LOCATION is
        // granted.
        return CustomPermissionTool.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Reads Settings.Secure.LOCATION_MODE; any mode other than LOCATION_MODE_OFF counts as
     * enabled.
     */
    private boolean isLocationEnable(Context context) {
        if (context == null) {
            return false;
        }

        // If the setting is missing, the exception is caught and this stays 0, which equals
        // LOCATION_MODE_OFF, so the result is false.
        int locationMode = 0;//判断定位模式
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Asks the application context for WifiManager; a null manager or any exception yields false.
     */
    private boolean isWifiEnable(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                result = wifiManager.isWifiEnabled();
            }
            return result;
        } catch (Exception e) {
            //发生了异常
            result = false;
        }
        return result;
    }

    /**
     * 判断是否连接上AP了
     *
     * @param apName 当前连接的AP
     * @return boolean
     */
    private boolean isConnectAP(String apName) {
        if (TextUtils.isEmpty(apName)) {
            return false;
        }

        // Builds the list of AP name prefixes. In batch binding it uses the configurable-device
        // name of each batch device that has SDK discovery info; otherwise it uses the product's
        // Wi-Fi name.
        List<String> apPrefixList = new ArrayList<>();
        if (isBleBatchBind()) {
            List<DiscoverInfo> list = DeviceBindDataCache.getInstance().getBleBatchDeviceList();
            for (DiscoverInfo info : list) {
                if (info.getSdkDiscoverInfo() != null) {
                    apPrefixList.add(info.getSdkDiscoverInfo().getConfigurableDevice().getName());
                }
            }
        } else {
            apPrefixList.add(DeviceBindDataCache.getInstance().getProductInfo().getWifiName());
        }

        for (String apPrefix : apPrefixList) {
            if (TextUtils.isEmpty(apPrefix)) {
                continue;
            }

            // apName must start with the prefix (indexOf == 0) and also pass APVerification. Empty
            // prefixes are skipped, and the first prefix that passes returns true.
            boolean isVerifyPrefix = apName.indexOf(apPrefix) == 0;
            if (isVerifyPrefix && new APVerification(apName).verify()) {
                return true;
            }
        }

        return false;
    }

    private boolean isWifi5G(Context context, String apName) {
        if (context == null || TextUtils.isEmpty(apName)) {
            return false;
        }

        // Scan results with exactly this SSID decide the band.
        List<WiFiBaseInfo> wiFiBaseInfoList = WifiHelper.getFrequencyByApName(context, apName, MatchType.EQUALS);
        if (wiFiBaseInfoList.isEmpty()) {// 有确定的WiFi频段才能判断, 否则依赖于名字
            // With no results, only the name is used, case-insensitively. For example, "Office-5G"
            // gives true and "Office" gives false.
            return apName.toLowerCase().contains("5g");
        } else if (wiFiBaseInfoList.size() == 1) {// 只有一个同名WiFi，按其频段判断
            WiFiBaseInfo wiFiBaseInfo = wiFiBaseInfoList.get(0);
            return wiFiBaseInfo != null && wiFiBaseInfo.getFrequency() == Frequency.G50;
        } else {//同时存在2.4G 和 5G
            // With several same-name results, any G24 entry makes the answer false. Two G50
            // entries give true, and G24 plus G50 give false.
            for (int i = 0; i < wiFiBaseInfoList.size(); i++) {
                WiFiBaseInfo info = wiFiBaseInfoList.get(i);
                if (info != null && info.getFrequency() == Frequency.G24) {
                    return false;// 存在2.4G时不算5G
                }
            }
            return true;
        }
    }

    /**
     * Exact, case-sensitive comparison of the product bind type with "DevScan". A null bind type
     * gives false.
     */
    private boolean isDevScan() {
        return TextUtils.equals(DeviceBindDataCache.getInstance().getProductInfo().getBindType(), "DevScan");
    }

    /**
     * Batch binding always reports no 5G support, so a 5G SSID during a batch bind makes
     * putUseWiFiInfoForResult return "3".
     */
    private boolean isSupport5G() {
        if (isBleBatchBind()) {
            // 批量绑定时视为不支持5G
            return false;
        } else {
            return DeviceBindDataCache.getInstance().getProductInfo().isSupport5G();
        }
    }

    /**
     * Reads the batch flag from DeviceBindDataCache, which is shared by isConnectAP, isSupport5G
     * and putUseWiFiInfoForResult.
     */
    private boolean isBleBatchBind() {
        return DeviceBindDataCache.getInstance().isBleBatchBind();
    }

    /**
     * 是否是不规范的WiFi密码
     *
     * @param wifiPassword WiFi密码
     * @return boolean
     */
    private boolean isInvalidPassword(String wifiPassword) {
        if (wifiPassword == null) {
            return false;
        }
        // A length outside 8 to 64 is invalid. For example, "1234567" (7 characters) and "" are
        // invalid, while null is not.
        return wifiPassword.length() < 8 || wifiPassword.length() > 64;
    }

    /**
     * 是否是企业wifi
     */
    private boolean isEAPWifi(String apName, Context context) {
        if (TextUtils.isEmpty(apName)) {
            return false;
        }
        // An empty apName returns false; otherwise the check uses the WiFiBaseInfo that WifiHelper
        // finds for that name.
        return WifiHelper.isEAPWifi(WifiHelper.getWifiBaseInfo(context, apName));
    }

    /**
     * 是否是带有portal认证的wifi
     */
    private boolean isCaptivePortalWifi(String apName, Context context) {
        if (TextUtils.isEmpty(apName)) {
            return false;
        }
        // Same lookup as isEAPWifi, but the result comes from WifiHelper's captive-portal check,
        // which also receives the context.
        return WifiHelper.isCaptivePortalWifi(context, WifiHelper.getWifiBaseInfo(context, apName));
    }

    /**
     * 是否是快联绑定
     *
     * @param productInfo 产品信息
     * @return boolean
     */
    private boolean isQuickBind(ProductInfo productInfo) {
        boolean isQCBind = false;
        // Returns false unless proxAuth is exactly "1", without searching the discovery list.
        if (SUPPORT_QUICKLY.equals(productInfo.getProxAuth())) {
            // Looks up by MAC using the product's device id first, then falls back to a lookup by
            // product number.
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoveryByMac(productInfo.getDeviceId());
            if (discoverInfo == null) {
                discoverInfo = Discoverer.INSTANCE.getDiscoveryByProdNo(productInfo.getProductNo());
            }
            if (discoverInfo != null && discoverInfo.getSdkDiscoverInfo() != null) {
                DeviceControlState state = discoverInfo.getSdkDiscoverInfo()
                        .getConfigurableDevice()
                        .getControlState();
                // A control state of NONE or null means not quick-bind, and any other state means
                // quick-bind.
                if (state != null && state != DeviceControlState.NONE) {
                    isQCBind = true;
                }
            }
        }
        return isQCBind;
    }

    /**
     * Saves a JSON snapshot of the current product and binding context for one discovered device
     * in UpStorage memory. A null info or an empty device id stores nothing.
     */
    public static void saveUpStorage(DiscoverInfo discoverInfo, String resType) {
        if (discoverInfo == null) {
            Log.logger().debug("BindingDevice BehaviorTrace saveUpStorage info is null, return");
            return;
        }
        String deviceId = discoverInfo.getDevId();
        Log.logger().debug("BindingDevice BehaviorTrace saveUpStorage deviceId=" + deviceId + ", resType=" + resType);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // The key is UP_STORAGE_DEVICE_ID_KEY_PREFFIX followed by the device id, so saving again
        // for the same device replaces the earlier snapshot.
        StringBuffer traceIdSb = new StringBuffer(UP_STORAGE_DEVICE_ID_KEY_PREFFIX).append(deviceId);

        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        JSONObject jsonSb = new JSONObject();

        // Every field is written before the storage call, so a JSONException skips the save
        // entirely and leaves no partial entry.
        try {
            String traceId = discoverInfo.getQcTraceId();
            traceId = traceId == null ? "" : traceId;
            jsonSb.put("traceID", traceId);

            String bindType = productInfo.getBindTypeForGio();
            bindType = ProductInfo.ConfigType.getPosition(bindType);
            // Mirrors putBindType's last branch: "0" becomes "novalue". Unlike putBindType, the
            // join-flag and NON_NET checks are not applied here.
            bindType = bindType.equals("0") ? "novalue" : bindType;
            jsonSb.put("bindtype", bindType);

            BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
            EntranceForGio entranceForGio = bindingInfo.getEntranceForGio();
            // Missing values in this snapshot become "" rather than NO_VALUE. Readers must treat
            // an empty string as absent.
            String entrance = entranceForGio != null ? entranceForGio.getValue() : "";
            jsonSb.put("entrance", entrance);

            String appTypeCode = productInfo.getApptypeCode();
            appTypeCode = appTypeCode == null ? "" : appTypeCode;
            jsonSb.put("appTypeCode", appTypeCode);

            String appTypeName = productInfo.getAppTypeName();
            appTypeName = appTypeName == null ? "" : appTypeName;
            jsonSb.put("devicetype", appTypeName);

            String model = productInfo.getModel();
            model = model == null ? "" : model;
            jsonSb.put("model", model);

            String devno = productInfo.getProductNo();
            devno = devno == null ? "" : devno;
            jsonSb.put("devno", devno);

            resType = resType == null ? "" : resType;
            jsonSb.put("resType", resType);

            EntranceL2ForGio entranceL2ForGio = bindingInfo.getEntranceL2ForGio();
            jsonSb.put("entranceL2", entranceL2ForGio != null ? entranceL2ForGio.getValue() : "");

            String roleType = bindingInfo.getRoleType() != null ? bindingInfo.getRoleType() : "";
            jsonSb.put("role_type", roleType);

            // The "deviceid" field holds the offline device id from BindingInfo, not the
            // discovered device's own id used in the key.
            String deviceType = bindingInfo.getOfflineDeviceId() != null ? bindingInfo.getOfflineDeviceId() : "";
            jsonSb.put("deviceid", deviceType);

            String eventSource = bindingInfo.getEventSource() != null ? bindingInfo.getEventSource() : "";
            jsonSb.put("eventsource", eventSource);

            // If no storage is injected, the snapshot is built and logged but not kept.
            UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
            if (upStorage != null) {
                upStorage.putMemoryString(traceIdSb.toString(), jsonSb.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the log shows the key and whatever fields were
        // filled in.
        Log.logger().debug("BindingDevice BehaviorTrace saveUpStorage key=" + traceIdSb.toString() + ", value=" + jsonSb);
    }

    /**
     * 通过deviceId来判断设备是否在线
     */
    private boolean isDeviceOnline(String deviceId) {
        // An empty id and an unknown device both count as offline.
        if (TextUtils.isEmpty(deviceId)) return false;
        uSDKDevice peripheralDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (peripheralDevice != null) {
            // Both OnlineReady and OnlineNotReady count as online. Every other state, including
            // null, counts as offline.
            return (peripheralDevice.getOnlineStateV2() == uSDKDeviceOnlineStateV2.OnlineReady)
                    || (peripheralDevice.getOnlineStateV2() == uSDKDeviceOnlineStateV2.OnlineNotReady);
        }
        return false;
    }
}
