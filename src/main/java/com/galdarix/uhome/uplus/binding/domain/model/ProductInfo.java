/*
 * A serializable holder for one product's binding details: model and brand, type ids, pictures and
 * texts for each step, the network setup mode, the hotspot name, NFC and scan data, and the older
 * flow's fields. Most members are plain field accessors. Two setters, for bindType and wifiName,
 * have a two-argument form that can also call GetProductInfo.Companion.removeFromMap, keyed by the
 * current productNo. The class also holds the setup-mode name constants, and the ConfigType enum
 * maps each name to a position string.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import android.text.TextUtils;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.binding.domain.trigger.UnType;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable {
    /**
     * 模组品牌
     */
    private String brand;
    /**
     * 设备型号
     */
    private String model;
    
    /**
     * Returns the stored list itself, not a copy, so changes made through it also change this
     * object.
     */
    public List<String> getTypeIds() {
        return typeIds;
    }
    
    public void setTypeIds(List<String> typeIds) {
        this.typeIds = typeIds;
    }
    
    /**
     * 虚拟品类ID
     */
    private List<String> typeIds;
    /**
     * 真实品类各级typeId;
     */
    private String typeId;

    /**
     * An int that reads 0 until the setter is called.
     */
    public int getSubDeviceCommunicationProtocolFlag() {
        return subDeviceCommunicationProtocolFlag;
    }

    public void setSubDeviceCommunicationProtocolFlag(int subDeviceCommunicationProtocolFlag) {
        this.subDeviceCommunicationProtocolFlag = subDeviceCommunicationProtocolFlag;
    }

    /**
     * 子设备通信协议
     */
    private int subDeviceCommunicationProtocolFlag;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Logs every value before storing it, including null and empty ones.
     */
    public void setTypeId(String typeId) {
        Log.logger().debug("BindingDevice ProductInfo setTypeId = " + typeId);
        this.typeId = typeId;
    }

    /**
     * 二维码品类图片
     */
    private String imageUrl1;
    /**
     * 配网品类图片
     */
    private String imageUrl2;
    /**
     * 连接方式
     */
    private String bindType;

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getBindType() {
        return bindType;
    }

    /**
     * Passes false, so this plain setter never touches the GetProductInfo map.
     */
    public void setBindType(String bindType) {
        setBindType(bindType, false);
    }

    /**
     * The field is written first. The map key is then whatever getProductNo returns at that
     * moment, which is null if setProductNo has not run yet, so set the product number before
     * passing true.
     */
    public void setBindType(String bindType, boolean removeFromMap) {
        //设置配网模式
        this.bindType = bindType;
        if (removeFromMap) {
            GetProductInfo.Companion.removeFromMap(getProductNo());
        }
    }

    /**
     * 配网类型
     */
    private String bindTypeForGio;
    /**
     * 配网详细类型
     */
    private String bindTypeDetailForGio;

    public String getBindTypeForGio() {
        return bindTypeForGio;
    }

    public void setBindTypeForGio(String bindTypeForGio) {
        this.bindTypeForGio = bindTypeForGio;
    }

    public String getBindTypeDetailForGio() {
        return bindTypeDetailForGio;
    }

    public void setBindTypeDetailForGio(String bindTypeDetailForGio) {
        this.bindTypeDetailForGio = bindTypeDetailForGio;
    }

    /**
     * 热点 U+
     */
    private String hotSpot;

    public String getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(String hotSpot) {
        this.hotSpot = hotSpot;
    }

    /**
     * wifi热点名称
     */
    private String wifiName;

    /**
     * A lazy default: when the stored name is null or empty, "U-" is written back into the field.
     * A getter call therefore changes state, and toString shows "U-" afterwards instead of null.
     */
    public String getWifiName() {
        if (TextUtils.isEmpty(wifiName)) {
            wifiName = "U-";
        }
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        // Uses false, so a plain set never removes the cached map entry.
        setWifiName(wifiName, false);
    }

    /**
     * Stores the name as given, with no check for empty. An empty name is still read back as "U-"
     * by the getter. When the flag is true, the entry keyed by the current productNo is removed.
     */
    public void setWifiName(String wifiName, boolean removeFromMap) {
        this.wifiName = wifiName;
        if (removeFromMap) {
            GetProductInfo.Companion.removeFromMap(getProductNo());
        }
    }

    /**
     * 连接成功
     */
    private String bindSuccess;
    /**
     * 成功图片
     */
    private String bindSuccessImg;
    /**
     * 连接失败
     */
    private String bindFailed;
    /**
     * 失败图片
     */
    private String bindFailedImg;

    public String getBindSuccess() {
        return bindSuccess;
    }

    public void setBindSuccess(String bindSuccess) {
        this.bindSuccess = bindSuccess;
    }

    public String getBindSuccessImg() {
        return bindSuccessImg;
    }

    public void setBindSuccessImg(String bindSuccessImg) {
        this.bindSuccessImg = bindSuccessImg;
    }

    public String getBindFailed() {
        return bindFailed;
    }

    public void setBindFailed(String bindFailed) {
        this.bindFailed = bindFailed;
    }

    public String getBindFailedImg() {
        return bindFailedImg;
    }

    public void setBindFailedImg(String bindFailedImg) {
        this.bindFailedImg = bindFailedImg;
    }

    /**
     * 官方图文
     */
    private List<OfficialBeans> officialBeans;

    public List<OfficialBeans> getOfficialBeans() {
        return officialBeans;
    }

    public void setOfficialBeans(List<OfficialBeans> officialBeans) {
        this.officialBeans = officialBeans;
    }

    /**
     * One step of the official guide: its text, its picture, and an isRtf flag.
     */
    public static class OfficialBeans implements Serializable {
        /**
         * 步骤
         */
        private String step;
        /**
         * 步骤图片
         */
        private String stepImg;
        /**
         * 默认false
         */
        private boolean isRtf;

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getStepImg() {
            return stepImg;
        }

        public void setStepImg(String stepImg) {
            this.stepImg = stepImg;
        }

        /**
         * A primitive boolean, so it reads false until setRtf is called.
         */
        public boolean isRtf() {
            return isRtf;
        }

        public void setRtf(boolean rtf) {
            isRtf = rtf;
        }
    }

    /**
     * App类型名称
     */
    private String appTypeName;

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    /**
     * 子品类
     */
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 是否加入
     */
    private int isJoin;

    /**
     * Held as an int, not a boolean, and reads 0 until set.
     */
    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * 二维码
     */
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * 产品型号
     */
    private String productNo;

    /**
     * The two setters with a removeFromMap flag both read this value as their map key.
     */
    public String getProductNo() {
        return productNo;
    }

    /**
     * The parameter is named code, but it is stored as productNo.
     */
    public void setProductNo(String code) {
        this.productNo = code;
    }

    /**
     * 扫码获取的配网有关字段
     */
    private String deviceRole;
    /**
     * Lists of main-device data filled from a scan. The getters return these references directly.
     */
    private List<MainDeviceRealInfo> realList;
    private List<MainDeviceModelInfo> modelList;
    /**
     * A single MainDeviceRealInfo, kept apart from realList.
     */
    private MainDeviceRealInfo readDevice;
    private String apptypeCode;

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public List<MainDeviceRealInfo> getRealList() {
        return realList;
    }

    public void setRealList(List<MainDeviceRealInfo> realList) {
        this.realList = realList;
    }

    public List<MainDeviceModelInfo> getModelList() {
        return modelList;
    }

    public void setModelList(List<MainDeviceModelInfo> modelList) {
        this.modelList = modelList;
    }

    public MainDeviceRealInfo getReadDevice() {
        return readDevice;
    }

    public void setReadDevice(MainDeviceRealInfo readDevice) {
        this.readDevice = readDevice;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public void setApptypeCode(String apptypeCode) {
        this.apptypeCode = apptypeCode;
    }

    /**
     * NFC details. Stays null unless the binding path sets it.
     */
    private NFCInfo nfcInfo;

    public NFCInfo getNfcInfo() {
        return nfcInfo;
    }

    public void setNfcInfo(NFCInfo nfcInfo) {
        this.nfcInfo = nfcInfo;
    }

    /**
     * The UnType value carried along with the product. It is printed by toString.
     */
    private UnType unType;

    public UnType getUnType() {
        return unType;
    }

    public void setUnType(UnType unType) {
        this.unType = unType;
    }

    /**
     * The device id. It is separate from productNo, which is the key for the cache removal.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 是否支持5G WiFi配网
     */
    private boolean isSupport5G;

    /**
     * A primitive boolean that reads false until setSupport5G is called.
     */
    public boolean isSupport5G() {
        return isSupport5G;
    }

    public void setSupport5G(boolean support5G) {
        isSupport5G = support5G;
    }

    /**
     * 绑定变量值
     */
    public static final String CONFIG_TYPE_SMARTLINK = "SmartLink";
    /**
     * ConfigType.getPosition compares its argument against these strings ignoring case, so
     * "softap" also matches this constant.
     */
    public static final String CONFIG_TYPE_SOFTAP   = "SoftAP";
    public static final String CONFIG_TYPE_SMARTAP   = "SmartAP";
    public static final String CONFIG_TYPE_SCAN   = "Scancode";
    public static final String CONFIG_TYPE_DIRECT   = "DirectLink";
    /**
     * In the enum this plain "BLE" maps to BLE_PURE, not to BLE.
     */
    public static final String CONFIG_TYPE_BLE   = "BLE";
    /**
     * The enum constant named BLE uses this combined name.
     */
    public static final String CONFIG_TYPE_BLE_SOFTAP   = "BLE&SoftAP";
    public static final String CONFIG_TYPE_BLE_ADV = "BLEBroadcast";
    public static final String CONFIG_TYPE_BLE_MESH   = "BLEMesh";
    public static final String CONFIG_TYPE_NOLINK   = "Nolink";
    public static final String CONFIG_TYPE_QROAUTH   = "QrOauth";
    public static final String CONFIG_TYPE_SAFETY_TUYA_EZ   = "safety_tuya_ez";
    public static final String CONFIG_TYPE_GATEWAY = "gatewayLink";
    public static final String CONFIG_TYPE_DEVSCAN = "DevScan";
    public static final String CONFIG_TYPE_DEVSCAN_WITHOUT_AP = "DevScanWithoutAP";
    public static final String CONFIG_TYPE_DEVSCAN_BOTH = "DevScanBoth";
    /**
     * Compound names join a mode and a variant with "@". The lookup matches the whole string only,
     * so "NewDirectLink" alone finds nothing and returns "0".
     */
    public static final String CONFIG_TYPE_NEW_DIRECT_LINK_KEY = "NewDirectLink@key";
    public static final String CONFIG_TYPE_NEW_DIRECT_LINK_CODE = "NewDirectLink@code";
    public static final String CONFIG_TYPE_SOFTAP_NEW_DIRECT_LINK_KEY = "SoftAP@NewDirectLink@key";
    public static final String CONFIG_TYPE_NEW_DIRECT_LINK_WITHOUT_VERIFICATION = "NewDirectLink@withoutVerification";
    /**
     * Differs from CONFIG_TYPE_SOFTAP, so a lookup of "SoftAPOnly" gives "24", not "2".
     */
    public static final String CONFIG_TYPE_SOFTAP_ONLY = "SoftAPOnly";
    public static final String CONFIG_TYPE_SAFETY_DIRECTLINK_BLE = "safety_Directlink_ble";
    public static final String CONFIG_TYPE_NBIOT = "NB_IOT@softAP";
    public static final String CONFIG_TYPE_4G = "4G@softAP";
    public static final String CONFIG_TYPE_BT = "BT";
    /**
     * Both of these extend the gateway name with "@". They get their own positions, "29" and "30",
     * not the "14" of gatewayLink.
     */
    public static final String CONFIG_TYPE_RISCO = "gatewayLink@safety_Risco";
    public static final String CONFIG_TYPE_BOSHENG_MUSIC = "gatewayLink@safety_bosheng_music";
    //红外配网方式
    public static final String CONFIG_TYPE_IR = "InfraredLink";
    //扫码获取 NH 配网类型
    public static final String CONFIG_TYPE_NH = "ScanCode_NH";

    // FastLinkConf支持多个
    private List<FastLinkConf> fastLinkConf;

    /**
     * A list, because one product can carry several fast-link configurations. It is returned
     * without copying.
     */
    public List<FastLinkConf> getFastLinkConf() {
        return fastLinkConf;
    }

    public void setFastLinkConf(List<FastLinkConf> fastLinkConf) {
        this.fastLinkConf = fastLinkConf;
    }

    /**
     * The description and picture for the proximity check, plus a default description.
     */
    public static class FastLinkConf implements Serializable {
        private String proxAuthDesc;
        private String proxAuthImg;
        private String defaultDesc;

        public String getProxAuthDesc() {
            return proxAuthDesc;
        }

        public void setProxAuthDesc(String proxAuthDesc) {
            this.proxAuthDesc = proxAuthDesc;
        }

        public String getProxAuthImg() {
            return proxAuthImg;
        }

        public void setProxAuthImg(String proxAuthImg) {
            this.proxAuthImg = proxAuthImg;
        }

        public String getDefaultDesc() {
            return defaultDesc;
        }

        public void setDefaultDesc(String defaultDesc) {
            this.defaultDesc = defaultDesc;
        }
    }

    /**
     * 扫码距离判断
     */
    private String proxAuth;
    /**
     * The flag for the scan distance check, kept as a string.
     */
    public String getProxAuth() {
        return proxAuth;
    }

    public void setProxAuth(String proxAuth) {
        this.proxAuth = proxAuth;
    }
    /**
     * 手机rssi临界值
     */
    private String phoneRssiThreshold;

    /**
     * Both thresholds are held as text, not numbers, so any numeric comparison needs the reader to
     * parse them first.
     */
    public String getPhoneRssiThreshold() {
        return phoneRssiThreshold;
    }

    public void setPhoneRssiThreshold(String phoneRssiThreshold) {
        this.phoneRssiThreshold = phoneRssiThreshold;
    }

    /**
     * 设备rssi临界值
     */
    private String deviceRssiThreshold;

    public String getDeviceRssiThreshold() {
        return deviceRssiThreshold;
    }

    public void setDeviceRssiThreshold(String deviceRssiThreshold) {
        this.deviceRssiThreshold = deviceRssiThreshold;
    }

    /**
     * A primitive boolean that reads false until set.
     */
    private boolean bleConfigOnly;
    public boolean isBleConfigOnly() {
        return bleConfigOnly;
    }

    public void setBleConfigOnly(boolean bleConfigOnly) {
        this.bleConfigOnly = bleConfigOnly;
    }

    private String codeType;
    public String getCodeType() { return codeType; }
    public void setCodeType(String codeType) { this.codeType = codeType; }

    /**
     * The scan instruction text and picture, kept in a separate object that is null until set.
     */
    private ScanCodeConfInfo scanCodeConf;

    public ScanCodeConfInfo getScanCodeConf() {
        return scanCodeConf;
    }

    public void setScanCodeConf(ScanCodeConfInfo scanCodeConf) {
        this.scanCodeConf = scanCodeConf;
    }

    /**
     * Starts at IS_JOIN_HARGEEK_YES (1) instead of the int default 0. A new object therefore reads
     * 1 until setJoinHaigeekFlag is called.
     */
    private int joinHaigeekFlag = IS_JOIN_HARGEEK_YES;
    /**
     * The only two values named for joinHaigeekFlag. The setter accepts any int.
     */
    public static final int IS_JOIN_HARGEEK_YES = 1;
    public static final int IS_JOIN_HARGEEK_NO = 0;

    public int getJoinHaigeekFlag() {
        return joinHaigeekFlag;
    }

    public void setJoinHaigeekFlag(int joinHaigeekFlag) {
        this.joinHaigeekFlag = joinHaigeekFlag;
    }

    /**
     * The older bind flow's fields: filled from the model and barcode answers (and the step
     * selection page), read by the configuration check and the step pages.
     */
    private int deviceModelState;
    private String deviceWifiName;
    private boolean netProduct;
    private String connectionMode;
    private String configType;
    private List<String> configSteps;
    private String deviceType;
    private boolean configWithoutPassword;

    /**
     * An int that reads 0 until the setter is called.
     */
    public int getDeviceModelState() {
        return deviceModelState;
    }

    public void setDeviceModelState(int deviceModelState) {
        this.deviceModelState = deviceModelState;
    }

    public String getDeviceWifiName() {
        return deviceWifiName;
    }

    public void setDeviceWifiName(String deviceWifiName) {
        this.deviceWifiName = deviceWifiName;
    }

    public boolean isNetProduct() {
        return netProduct;
    }

    public void setNetProduct(boolean netProduct) {
        this.netProduct = netProduct;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * Returns the stored list without copying it.
     */
    public List<String> getConfigSteps() {
        return configSteps;
    }

    public void setConfigSteps(List<String> configSteps) {
        this.configSteps = configSteps;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A primitive boolean that reads false until set.
     */
    public boolean isConfigWithoutPassword() {
        return configWithoutPassword;
    }

    public void setConfigWithoutPassword(boolean configWithoutPassword) {
        this.configWithoutPassword = configWithoutPassword;
    }

    /**
     * Marks a value that is one of the older flow's config type names ("smartlink", "softap",
     * "scan" ...), as DeviceConfigTypeUtil.getConfigType returns them.
     */
    public @interface ConfigTypeValue {
    }

    /**
     * The older flow's configuration picture and manual page: set from the model and barcode
     * answers, shown by the step pages and the finish pages.
     */
    private String configImage;
    private String manualUrl;

    public String getConfigImage() {
        return configImage;
    }

    public void setConfigImage(String configImage) {
        this.configImage = configImage;
    }

    public String getManualUrl() {
        return manualUrl;
    }

    public void setManualUrl(String manualUrl) {
        this.manualUrl = manualUrl;
    }

    /**
     * Reads the fields directly, so wifiName shows null until getWifiName has filled in its
     * default. It leaves out, among others, the threshold fields, proxAuth, scanCodeConf, the GIO
     * fields and the older flow's fields. List entries of OfficialBeans and FastLinkConf print in
     * Object's default form, since neither type overrides toString.
     */
    @Override
    public String toString() {
        return "ProductInfo{" +
            "brand='" + brand + '\'' +
            ", model='" + model + '\'' +
            ", typeIds=" + typeIds +
            ", typeId='" + typeId + '\'' +
            ", imageUrl1='" + imageUrl1 + '\'' +
            ", imageUrl2='" + imageUrl2 + '\'' +
            ", bindType='" + bindType + '\'' +
            ", hotSpot='" + hotSpot + '\'' +
            ", wifiName='" + wifiName + '\'' +
            ", bindSuccess='" + bindSuccess + '\'' +
            ", bindSuccessImg='" + bindSuccessImg + '\'' +
            ", bindFailed='" + bindFailed + '\'' +
            ", bindFailedImg='" + bindFailedImg + '\'' +
            ", officialBeans=" + officialBeans +
            ", appTypeName='" + appTypeName + '\'' +
            ", category='" + category + '\'' +
            ", isJoin=" + isJoin +
            ", barcode='" + barcode + '\'' +
            ", productNo='" + productNo + '\'' +
            ", deviceRole='" + deviceRole + '\'' +
            ", realList=" + realList +
            ", modelList=" + modelList +
            ", readDevice=" + readDevice +
            ", apptypeCode='" + apptypeCode + '\'' +
            ", nfcInfo=" + nfcInfo +
            ", unType=" + unType +
            ", deviceId='" + deviceId + '\'' +
            ", isSupport5G=" + isSupport5G +
            "', fastLinkConf" + fastLinkConf +
            "', bleConfigOnly" + bleConfigOnly +
            "', codeType" + codeType +
            "', joinHaigeekFlag" + joinHaigeekFlag +
            '}';
    }

    /**
     * 配网方式
     */
    public enum ConfigType {
        /**
         * 绑定码返回的配网方式见 #com.galdarix.uhome.uplus.binding.domain.model.ProductInfo.CONFIG_TYPE_SMARTLINK
         */
        SMARTLINK(ProductInfo.CONFIG_TYPE_SMARTLINK, "1"),
        /**
         * Each constant pairs a setup-mode name with a position string. The positions are strings
         * because not all of them are whole numbers, as "9.2" below shows.
         */
        SOFTAP(ProductInfo.CONFIG_TYPE_SOFTAP, "2"),
        SMARTAP(ProductInfo.CONFIG_TYPE_SMARTAP, "3"),
        SCAN_CODE(ProductInfo.CONFIG_TYPE_SCAN, "5"),
        DIRECTLINK(ProductInfo.CONFIG_TYPE_DIRECT, "6"),
        /**
         * The names differ from the constants: BLE holds "BLE&SoftAP" and gives "7", while
         * BLE_PURE holds "BLE" and gives "8".
         */
        BLE(ProductInfo.CONFIG_TYPE_BLE_SOFTAP, "7"),
        BLE_PURE(ProductInfo.CONFIG_TYPE_BLE, "8"),
        QROAUTH(ProductInfo.CONFIG_TYPE_QROAUTH, "9"),
        /**
         * This shares the QrOauth name with QROAUTH. The lookup by name returns the first match in
         * declaration order, so "QrOauth" gives "9". The value "9.2" is only reached by calling
         * getPosition() on this constant.
         */
        QROAUTH_BIND(ProductInfo.CONFIG_TYPE_QROAUTH, "9.2"),
        /**
         * Declared between 9.2 and 10, so declaration order does not follow position order. That
         * matters only for the first-match rule in the lookup.
         */
        SCANCODE_NH(ProductInfo.CONFIG_TYPE_NH, "31"),
        DEV_SCAN(ProductInfo.CONFIG_TYPE_DEVSCAN, "10"),
        BLE_MESH(ProductInfo.CONFIG_TYPE_BLE_MESH, "11"),
        SAFETY_TUYA_EZ(ProductInfo.CONFIG_TYPE_SAFETY_TUYA_EZ, "13"),
        GATEWAYLINK(ProductInfo.CONFIG_TYPE_GATEWAY, "14"),
	    BT_PURE(ProductInfo.CONFIG_TYPE_BT, "15"),
        NEW_DIRECT_LINK_KEY(ProductInfo.CONFIG_TYPE_NEW_DIRECT_LINK_KEY, "16"),
        NEW_DIRECT_LINK_CODE(ProductInfo.CONFIG_TYPE_NEW_DIRECT_LINK_CODE, "17"),
        BLE_ADV(ProductInfo.CONFIG_TYPE_BLE_ADV, "18"),
        DEV_SCAN_WITHOUT_AP(ProductInfo.CONFIG_TYPE_DEVSCAN_WITHOUT_AP, "20"),
        SOFTAP_NEW_DIRECT_LINK_CODE(ProductInfo.CONFIG_TYPE_SOFTAP_NEW_DIRECT_LINK_KEY, "21"),
        NEW_DIRECT_LINK_WITHOUT_VERIFICATION(ProductInfo.CONFIG_TYPE_NEW_DIRECT_LINK_WITHOUT_VERIFICATION, "22"),
        /**
         * It has an empty name, so a lookup by name lands here only when the argument is empty.
         */
        QUICKLY_LINK("", "23"),
        SOFTAP_ONLY(ProductInfo.CONFIG_TYPE_SOFTAP_ONLY, "24"),
        DEV_SCAN_BOTH(ProductInfo.CONFIG_TYPE_DEVSCAN_BOTH, "25"),
        SAFETY_DIRECTLINK_BLE(ProductInfo.CONFIG_TYPE_SAFETY_DIRECTLINK_BLE, "26"),
	    NBIOT(ProductInfo.CONFIG_TYPE_NBIOT, "27"),
        FOUR_G(ProductInfo.CONFIG_TYPE_4G, "28"),
        RISCO(ProductInfo.CONFIG_TYPE_RISCO, "29"),
        BOSHENG_MUSIC(ProductInfo.CONFIG_TYPE_BOSHENG_MUSIC, "30"),
        /**
         * The largest position, "100", set well apart from the others.
         */
        IR(ProductInfo.CONFIG_TYPE_IR, "100");

        private String configType;
        /**
         * Holds the text returned by both getPosition methods.
         */
        private String position;

        ConfigType(String configType, String position) {
            this.configType = configType;
            this.position = position;
        }

        /**
         * Returns this constant's own position, with no lookup by name.
         */
        public String getPosition() {
            return this.position;
        }

        /**
         * Scans values() in declaration order and returns the first position whose name equals the
         * argument, ignoring case. For example, "softap" gives "2" and "ble&softap" gives "7". A
         * null argument fails every equalsIgnoreCase test, and an unknown name also ends the loop,
         * so both return "0".
         */
        public static String getPosition(String configType) {
            for (ConfigType c : values()) {
                if (c.configType.equalsIgnoreCase(configType)) {
                    return c.position;
                }
            }
            return "0";
        }
    }
}
