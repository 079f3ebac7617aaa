/*
 * Extends the cloud device model with product, order, warranty, supply, family, owner and
 * permission data. A device can be built empty, copied from another UpCloudDevice, or filled
 * through one long constructor. The shorter constructors chain into the long one, so every path
 * runs the same assignments. Most members are plain accessors. The behaviour lies in uplusId,
 * which reads the id of the base type object, and in deviceId, which falls back from the base id
 * to the barcode, then bizId, then hashCode.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.business.devicelist.ActivityInfo;
import com.galdarix.uhome.uplus.business.devicelist.DevicePerm;
import com.galdarix.uhome.uplus.data.DevActive;

import java.util.Arrays;
import java.util.List;

/**
 * 扩展的云设备描述对象
 */
public class CloudExtendDevice extends UpCloudDevice {

    private int troubleStatus;
    private long installTime;
    private int deviceStatus;
    private long productionTime;
    private String devicePlace;
    private boolean isNotice;
    private boolean online;     // 联网状态
    private String brand;       // 品牌
    private String model;       // 型号
    private String barcode;
    private String prodNo;
    private List<String> configDesc;
    private String prodInfoDesc;
    private String typeId;
    /**
     * String values meant for the category field, which is set through setCategory or the long
     * constructor.
     */
    public static final String CATEGORY_WIFI = "wifi";
    public static final String CATEGORY_BLUETOOTH = "bluetooth";
    public static final String CATEGORY_NONINTEL = "nonintel";

    private String class1;
    private String class2;
    /**
     * Both day counts default to 0 when the device is built from another UpCloudDevice.
     */
    private int warrantyDays;
    private int remainDays;
    private String orderStatus;
    private String orderNo;
    private String category;
    private String orderDetailUrl;
    private String deviceLoca;
    private int channel;
    private String wifiType;

    private String imageAddr1;
    private String imageAddr2;
    private String bizId;
    private int isEditable;
    private String supplyName;
    private int supplyLife;
    private int supplyTime;
    private String supplyLinkUrl;
    private DevActive devActive;
    private ActivityInfo mActivityInfo;

    private DevicePerm devicePerm;
    private String familyId;
    private String ownerId;

    /**
     * Assigns nothing itself, so every extended field keeps its Java default until a setter runs.
     */
    public CloudExtendDevice() {
    }

    /**
     * Reads the type id from the base type object, not this class's own typeId field. It throws
     * NullPointerException if getType() returns null.
     */
    @Override
    public String uplusId() {
        return getType().getTypeId();
    }

    /**
     * Passes the nine base values of aCloudDevice on to the full constructor, leaving all extended
     * fields empty. aCloudDevice must not be null.
     */
    public CloudExtendDevice(UpCloudDevice aCloudDevice) {
        this(aCloudDevice.getId(),
                aCloudDevice.getMac(),
                aCloudDevice.getName(),
                aCloudDevice.getStatus(),
                aCloudDevice.getLocation(),
                aCloudDevice.getAttribute(),
                aCloudDevice.getType(),
                aCloudDevice.getVersion(),
                aCloudDevice.getBaseboard());
    }

    public CloudExtendDevice(String id, String mac, String name,
                             UpCloudDeviceStatus status, UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute,
                             UpCloudDeviceType type, UpCloudDeviceVersion version,
                             UpCloudDeviceBaseboardVersion baseboard) {
        // Supplies null for every extra String and the array, and 0 for both day counts, so
        // configDesc ends up null, not an empty list.
        this(id, mac, name, status, location, attribute, type, version, baseboard,
                null, null, null, null, null, null, null, null,
                null, null, 0, 0, null, null, null, null, null, null);
    }

    public CloudExtendDevice(String id, String mac, String name,
                             UpCloudDeviceStatus status, UpCloudDeviceLocation location, UpCloudDeviceAttribute attribute,
                             UpCloudDeviceType type, UpCloudDeviceVersion version,
                             UpCloudDeviceBaseboardVersion baseboard, String brand, String model, String barcode, String prodNo,
                             String[] configDesc, String prodInfoDesc, String typeId, String category, String class1,
                             String class2, int warrantyDays, int remainDays, String orderStatus, String orderNo,
                             String channel, String orderDetailUrl, String deviceLoca,
                             String familyId) {
        // Sets only the base fields, the named strings, configDesc and the day counts. The imageAddr, bizId,
        // supply, permission, owner and activity fields keep their defaults.
        setId(id);
        setMac(mac);
        setName(name);
        setStatus(status);
        setLocation(location);
        setAttribute(attribute);
        setType(type);
        setVersion(version);
        setBaseboard(baseboard);
        this.brand = brand;
        this.model = model;
        this.barcode = barcode;
        this.prodNo = prodNo;
        // Arrays.asList gives a fixed-size list backed by the caller's array. Later writes to that
        // array show through, and add or remove on the list throw UnsupportedOperationException.
        this.configDesc = configDesc == null ? null : Arrays.asList(configDesc);
        this.prodInfoDesc = prodInfoDesc;
        this.typeId = typeId;
        this.category = category;
        this.class1 = class1;
        this.class2 = class2;
        this.warrantyDays = warrantyDays;
        this.remainDays = remainDays;
        this.orderStatus = orderStatus;
        this.orderNo = orderNo;
        this.orderDetailUrl = orderDetailUrl;
        this.deviceLoca = deviceLoca;
        this.familyId = familyId;
    }

    @Override
    public String deviceId() {
        // TextUtils.isEmpty treats both null and "" as missing at each step. Example: an empty
        // base id, a null barcode and bizId "B1" give "B1". If all three are missing, the result
        // is hashCode() as a decimal string.
        String deviceId = super.deviceId();
        if(TextUtils.isEmpty(deviceId)) {
            String bar = getBarcode();
            if(!TextUtils.isEmpty(bar)) {
                deviceId = bar;
            }else {
                String bizid = getBizId();
                if(!TextUtils.isEmpty(bizid)) {
                    deviceId =  bizid;
                }else {
                    // Returns straight away, because no stored identifier is left to assign.
                    return String.valueOf(hashCode());
                }
            }
        }
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getTroubleStatus() {
        return troubleStatus;
    }

    public void setTroubleStatus(int troubleStatus) {
        this.troubleStatus = troubleStatus;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public long getProductionTime() {
        return productionTime;
    }

    public void setProductionTime(long productionTime) {
        this.productionTime = productionTime;
    }

    public String getDevicePlace() {
        return devicePlace;
    }

    public void setDevicePlace(String devicePlace) {
        this.devicePlace = devicePlace;
    }

    public boolean isNotice() {
        return isNotice;
    }

    /**
     * Writes the same field as setNotice, so the two setters can be used interchangeably.
     */
    public void setIsNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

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

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Same effect as setIsNotice. Both store into isNotice, which isNotice returns.
     */
    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    /**
     * Returns the stored list itself. When it was built from an array, it is the fixed-size
     * Arrays.asList view.
     */
    public List<String> getConfigDesc() {
        return configDesc;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to the list are visible
     * through getConfigDesc.
     */
    public void setConfigDesc(List<String> configDesc) {
        this.configDesc = configDesc;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    public String getClass2() {
        return class2;
    }

    public void setClass2(String class2) {
        this.class2 = class2;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public int getWarrantyDays() {
        return warrantyDays;
    }

    public void setWarrantyDays(int warrantyDays) {
        this.warrantyDays = warrantyDays;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getProdInfoDesc() {
        return prodInfoDesc;
    }

    public void setProdInfoDesc(String prodInfoDesc) {
        this.prodInfoDesc = prodInfoDesc;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Plain int, settable through setChannel.
     */
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceLoca() {
        return deviceLoca;
    }

    public void setDeviceLoca(String deviceLoca) {
        this.deviceLoca = deviceLoca;
    }

    public String getImageAddr1() {
        return imageAddr1;
    }

    public void setImageAddr1(String imageAddr1) {
        this.imageAddr1 = imageAddr1;
    }

    public String getImageAddr2() {
        return imageAddr2;
    }

    public void setImageAddr2(String imageAddr2) {
        this.imageAddr2 = imageAddr2;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public String getSupplyName() {
        return supplyName;
    }

    public void setSupplyName(String supplyName) {
        this.supplyName = supplyName;
    }

    public int getSupplyLife() {
        return supplyLife;
    }

    public void setSupplyLife(int supplyLife) {
        this.supplyLife = supplyLife;
    }

    public int getSupplyTime() {
        return supplyTime;
    }

    public void setSupplyTime(int supplyTime) {
        this.supplyTime = supplyTime;
    }

    public String getSupplyLinkUrl() {
        return supplyLinkUrl;
    }

    public void setSupplyLinkUrl(String supplyLinkUrl) {
        this.supplyLinkUrl = supplyLinkUrl;
    }

    public DevActive getDevActive() {
        return devActive;
    }

    public void setDevActive(DevActive devActive) {
        this.devActive = devActive;
    }

    /**
     * Backed by the mActivityInfo field, so the accessor names differ from the field name.
     */
    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
    }

    public DevicePerm getDevicePerm() {
        return devicePerm;
    }

    public void setDevicePerm(DevicePerm devicePerm) {
        this.devicePerm = devicePerm;
    }

    /**
     * Package-private, so only classes in devicectl can read wifiType, although any class can set
     * it.
     */
    String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        // Appends super.toString() after the extended fields. It leaves out isEditable, the supply
        // fields, devActive, the activity info, devicePerm, familyId, ownerId and wifiType.
        // configDesc prints through the list's own toString, or as null.
        return "CloudExtendDevice{" +
                "troubleStatus=" + troubleStatus +
                ", installTime=" + installTime +
                ", deviceStatus=" + deviceStatus +
                ", productionTime=" + productionTime +
                ", devicePlace='" + devicePlace + '\'' +
                ", isNotice=" + isNotice +
                ", online=" + online +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", barcode='" + barcode + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", configDesc=" + configDesc +
                ", prodInfoDesc='" + prodInfoDesc + '\'' +
                ", typeId='" + typeId + '\'' +
                ", category='" + category + '\'' +
                ", class1='" + class1 + '\'' +
                ", class2='" + class2 + '\'' +
                ", warrantyDays=" + warrantyDays +
                ", remainDays=" + remainDays +
                ", orderStatus='" + orderStatus + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", channel='" + channel + '\'' +
                ", orderDetailUrl='" + orderDetailUrl + '\'' +
                ", deviceLoca='" + deviceLoca + '\'' +
                ", imageAddr1='" + imageAddr1 + '\'' +
                ", imageAddr2='" + imageAddr2 + '\'' +
                ", bizId='" + bizId + '\'' +
                "} " + super.toString();
    }
}
