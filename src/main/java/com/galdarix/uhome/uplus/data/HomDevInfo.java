/*
 * Describes one device by holding its identity, type, firmware versions, location, status, order,
 * warranty, consumable-supply and activity data as flat fields. An instance is built in one of
 * three ways: empty, from explicit identity and version arguments, or by parsing a JSONObject. The
 * JSON path flattens nested objects (baseboard, location, type, version with smartlink, status,
 * supply, activity) and the configDesc array into those fields. After construction every field is
 * read and written through plain getters and setters with no validation, and toString renders most
 * of them for logging.
 */
package com.galdarix.uhome.uplus.data;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomDevInfo {
    private String id;
    private String mac;
    private String name;
    private String type;
    private String subType;
    private String specialCode;
    private String typeIdentifier;
    /**
     * Filled by the JSON constructor from version.eProtocolVer, not from a top-level key.
     */
    private String eProtocolVer;

    /**
     * These four come from the version.smartlink object and stay null when either version or
     * smartlink is absent.
     */
    private String smartLinkSoftwareVersion;
    private String smartLinkHardwareVersion;
    private String smartLinkDevfileVersion;
    private String smartLinkPlatform;

    /**
     * Coordinates and city code are kept as text exactly as read from the location object; nothing
     * parses them into numbers.
     */
    private String longitude;
    private String latitude;
    private String cityCode;
    private String brand;
    private String model;

    /**
     * False unless status.online is true; a missing status object or key leaves it false.
     */
    private boolean online;
    /**
     * Neither constructor assigns this; the JSON baseboard object is read into software and
     * hardware instead.
     */
    private String baseboard;

    private String imageAddr1;
    private String imageAddr2;

    /**
     * Null after the no-argument and field constructors; the JSON constructor always assigns an
     * array, empty when configDesc is absent.
     */
    private String[] configDesc;

    private String devNo;
    private String prodNo;

    private String prodInfoDesc;

    private String homeId;
    /**
     * The field constructor copies typeIdentifier here, while the JSON constructor reads a
     * separate top-level typeId key, so the two paths can give different values for the same
     * device.
     */
    private String typeId;
    private String category;
    private String class1;
    private String class2;

    /**
     * Whole-day counts read with optInt, so 0 when the key is missing or not numeric.
     */
    private int warrantyDays;
    private int remainDays;

    private String orderStatus;
    private String orderNo;
    private String channel;
    private String orderDetailUrl;

    private String software;
    private String hardware;

    private String bizId;
    private String deviceLoca;

    /**
     * An int flag rather than a boolean; the JSON constructor stores whatever integer arrives, 0
     * when missing.
     */
    private int isEditable;

    /**
     * The -1 and empty-string defaults survive only when there is no supply object; if supply
     * exists, a missing life or time becomes 0 and a missing name or linkUrl becomes an empty
     * string.
     */
    private String supplyName="";//耗材名称
    private int  supplyLife =-1;
    private int supplyTime=-1;	//耗材时间
    private String supplyLinkUrl="";//	耗材跳转的链接

    /**
     * Null unless the JSON carries an activity object, so callers must check before use.
     */
    private DevActive devActive;//设备活动

    /**
     * Leaves every other reference field null and every other number 0 or false, while the supply
     * fields keep their -1 and empty-string defaults.
     */
    public HomDevInfo() {

    }

    /**
     * Sets only identity, type, version, brand, model and city fields; coordinates, status, order,
     * warranty and supply data keep their defaults.
     */
    public HomDevInfo(String id, String mac, String name, String type, String subType, String specialCode,
                      String typeIdentifier, String eProtocolVer,
                      String smartLinkSoftwareVersion, String smartLinkHardwareVersion, String smartLinkDevfileVersion,
                      String smartLinkPlatform, String brand, String model, String cityCode) {
        this.id = id;
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.subType = subType;
        this.specialCode = specialCode;
        this.typeIdentifier = typeIdentifier;
        // typeId is seeded from typeIdentifier so getTypeId returns a value on this path too,
        // where no separate typeId is supplied.
        this.typeId = typeIdentifier;
        this.eProtocolVer = eProtocolVer;
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
        this.smartLinkHardwareVersion = smartLinkHardwareVersion;
        this.smartLinkDevfileVersion = smartLinkDevfileVersion;
        this.smartLinkPlatform = smartLinkPlatform;
        this.brand = brand;
        this.model = model;
        this.cityCode = cityCode;
    }

    /**
     * A null argument yields an object in the same state as the no-argument constructor. Every
     * read uses org.json opt methods, so missing or mistyped keys never throw: strings fall back
     * to an empty string, ints to 0 and booleans to false. Values inside nested objects are read
     * only when that object exists; otherwise the related fields stay null.
     */
    public HomDevInfo(JSONObject aimJson) {
        if (null != aimJson) {
            brand = aimJson.optString("brand");
            model = aimJson.optString("model");

            aimJson.optJSONObject("attrs");

            // software and hardware are nested under baseboard; without that object both stay
            // null.
            JSONObject basebordJson = aimJson.optJSONObject("baseboard");
            if(null != basebordJson) {
                software = basebordJson.optString("software");
                hardware = basebordJson.optString("hardware");
            }
            imageAddr1 = aimJson.optString("imageAddr1");
            imageAddr2 = aimJson.optString("imageAddr2");

            // Location values go through the setters, which only assign, so the result matches
            // direct field writes.
            JSONObject locationJson = aimJson.optJSONObject("location");
            if(null != locationJson) {
                setLongitude(locationJson.optString("longitude"));
                setLatitude(locationJson.optString("latitude"));
                setCityCode(locationJson.optString("cityCode"));
            }

            // Here type is a nested object whose own type key gives the string field; if type
            // holds a plain string, optJSONObject returns null and all four fields stay null.
            JSONObject typeJson = aimJson.optJSONObject("type");
            if(null != typeJson) {
                setType(typeJson.optString("type"));
                setSubType(typeJson.optString("subType"));
                setSpecialCode(typeJson.optString("specialCode"));
                setTypeIdentifier(typeJson.optString("typeIdentifier"));
            }

            // eProtocolVer is taken from version even when smartlink is missing.
            JSONObject versionJson = aimJson.optJSONObject("version");
            if(null != versionJson) {
                seteProtocolVer(versionJson.optString("eProtocolVer"));

                // smartlink is looked up only inside version, never at the top level of aimJson.
                JSONObject smartlinkJson = versionJson.optJSONObject("smartlink");
                if(null != smartlinkJson) {
                    setSmartLinkSoftwareVersion(smartlinkJson.optString("smartLinkSoftwareVersion"));
                    setSmartLinkHardwareVersion(smartlinkJson.optString("smartLinkHardwareVersion"));
                    setSmartLinkDevfileVersion(smartlinkJson.optString("smartLinkDevfileVersion"));
                    setSmartLinkPlatform(smartlinkJson.optString("smartLinkPlatform"));
                }
            }

            // Only the online flag is read from status.
            JSONObject statusJson = aimJson.optJSONObject("status");
            if(null != statusJson) {
                setOnline(statusJson.optBoolean("online"));
            }

            // Elements are copied in order through optString; for example ["a","b"] becomes
            // {"a","b"}, and a missing array gives a zero-length array rather than null.
            JSONArray configDescArray = aimJson.optJSONArray("configDesc");
            List<String> configDescList = new LinkedList<>();
            if(null != configDescArray) {
                for(int i = 0; i < configDescArray.length(); i++) {
                    configDescList.add(configDescArray.optString(i));
                }
            }
            // The final array's length equals the number of elements read, 0 when the array was
            // absent or empty.
            configDesc = configDescList.toArray(new String[configDescList.size()]);

            // Top-level scalar keys; each missing one becomes an empty string, not null, unlike
            // fields whose nested object is absent.
            mac = aimJson.optString("mac");
            id = aimJson.optString("id");
            devNo = aimJson.optString("devNo");
            prodNo = aimJson.optString("prodNo");
            name = aimJson.optString("name");
            bizId = aimJson.optString("bizId");
            orderDetailUrl = aimJson.optString("orderDetailUrl");
            deviceLoca = aimJson.optString("deviceLoca");
            prodInfoDesc = aimJson.optString("prodInfoDesc");
            homeId = aimJson.optString("homeId");
            orderStatus = aimJson.optString("orderStatus");
            orderNo = aimJson.optString("orderNo");
            category = aimJson.optString("category");
            class1 = aimJson.optString("class1");
            class2 = aimJson.optString("class2");
            // Read from its own top-level key and independent of type.typeIdentifier; a payload
            // carrying only the nested identifier leaves typeId as an empty string.
            typeId = aimJson.optString("typeId");
            // warrantyDays and remainDays are read separately; nothing relates them or checks one
            // against the other.
            warrantyDays = aimJson.optInt("warrantyDays");
            remainDays = aimJson.optInt("remainDays");
            channel = aimJson.optString("channel");
            isEditable = aimJson.optInt("isEditable");

            JSONObject supplyJson=aimJson.optJSONObject("supply");

         // Only with a supply object present are the -1 and empty-string defaults replaced.
         if(null != supplyJson){
             supplyName=supplyJson.optString("name");
             supplyLife=supplyJson.optInt("life");
             supplyTime=supplyJson.optInt("time");
             supplyLinkUrl=supplyJson.optString("linkUrl");
         }


            // A new DevActive is created only when activity exists, so devActive remains null
            // otherwise.
            JSONObject activeJson=aimJson.optJSONObject("activity");
            if(null != activeJson){
                devActive=new DevActive();
                devActive.setName(activeJson.optString("name"));
                devActive.setBrief(activeJson.optString("brief"));
                devActive.setPictureUrl(activeJson.optString("pictureUrl"));
                devActive.setLinkUrl(activeJson.optString("linkUrl"));
                // Only the integer 1 means logged in: isLogin 1 gives true, while 0, 2 or a
                // missing key (read as 0) give false.
                devActive.setLogin(activeJson.optInt("isLogin") == 1 ? true :false);
            }

        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public void setTypeIdentifier(String typeIdentifier) {
        this.typeIdentifier = typeIdentifier;
    }

    public String geteProtocolVer() {
        return eProtocolVer;
    }

    public void seteProtocolVer(String eProtocolVer) {
        this.eProtocolVer = eProtocolVer;
    }

    public String getSmartLinkSoftwareVersion() {
        return smartLinkSoftwareVersion;
    }

    public void setSmartLinkSoftwareVersion(String smartLinkSoftwareVersion) {
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
    }

    public String getSmartLinkHardwareVersion() {
        return smartLinkHardwareVersion;
    }

    public void setSmartLinkHardwareVersion(String smartLinkHardwareVersion) {
        this.smartLinkHardwareVersion = smartLinkHardwareVersion;
    }

    public String getSmartLinkDevfileVersion() {
        return smartLinkDevfileVersion;
    }

    public void setSmartLinkDevfileVersion(String smartLinkDevfileVersion) {
        this.smartLinkDevfileVersion = smartLinkDevfileVersion;
    }

    public String getSmartLinkPlatform() {
        return smartLinkPlatform;
    }

    public void setSmartLinkPlatform(String smartLinkPlatform) {
        this.smartLinkPlatform = smartLinkPlatform;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    /**
     * Reflects the last parsed or set status; nothing in this class refreshes it.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getBaseboard() {
        return baseboard;
    }

    public void setBaseboard(String baseboard) {
        this.baseboard = baseboard;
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

    public String getDevNo() {
        return devNo;
    }

    public void setDevNo(String devNo) {
        this.devNo = devNo;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public String[] getConfigDesc() {
        return configDesc;
    }

    /**
     * Stores the given reference as is, null included.
     */
    public void setConfigDesc(String[] configDesc) {
        this.configDesc = configDesc;
    }

    public String getProdInfoDesc() {
        return prodInfoDesc;
    }

    public void setProdInfoDesc(String prodInfoDesc) {
        this.prodInfoDesc = prodInfoDesc;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public int getWarrantyDays() {
        return warrantyDays;
    }

    public void setWarrantyDays(int warrantyDays) {
        this.warrantyDays = warrantyDays;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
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

    public String getDeviceLoca() {
        return deviceLoca;
    }

    public void setDeviceLoca(String deviceLoca) {
        this.deviceLoca = deviceLoca;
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
     * Prints identity, type, version, location, status, order and warranty fields, with configDesc
     * expanded by Arrays.toString; the supply fields and devActive are not included.
     */
    @Override
    public String toString() {
        return "HomDevInfo{" +
                "id='" + id + '\'' +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", specialCode='" + specialCode + '\'' +
                ", typeIdentifier='" + typeIdentifier + '\'' +
                ", eProtocolVer='" + eProtocolVer + '\'' +
                ", smartLinkSoftwareVersion='" + smartLinkSoftwareVersion + '\'' +
                ", smartLinkHardwareVersion='" + smartLinkHardwareVersion + '\'' +
                ", smartLinkDevfileVersion='" + smartLinkDevfileVersion + '\'' +
                ", smartLinkPlatform='" + smartLinkPlatform + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", online=" + online +
                ", baseboard='" + baseboard + '\'' +
                ", imageAddr1='" + imageAddr1 + '\'' +
                ", imageAddr2='" + imageAddr2 + '\'' +
                ", devNo='" + devNo + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", configDesc=" + Arrays.toString(configDesc) +
                ", prodInfoDesc='" + prodInfoDesc + '\'' +
                ", homeId='" + homeId + '\'' +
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
                ", software='" + software + '\'' +
                ", hardware='" + hardware + '\'' +
                ", bizId='" + bizId + '\'' +
                ", deviceLoca='" + deviceLoca + '\'' +
                ", isEditable=" + isEditable +
                '}';
    }
}
