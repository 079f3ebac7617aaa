/*
 * Holds the state of one device-binding attempt as a mutable, serializable bean: the device's
 * identity, its floor and room, the bind method and timeout, error details and retry counts, and
 * analytics fields that start at fixed defaults. Most values live in plain fields behind getters
 * and setters. The Wi-Fi SSID, BSSID, password and password type are not fields at all. They are
 * read from and written to a process-wide memory store under fixed keys, so every instance shares
 * them. Floor and room fall back to defaults lazily when null, and toString prints most of the
 * field state for logging.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import com.galdarix.uhome.uplus.binding.Floor;
import com.galdarix.uhome.uplus.binding.Room;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.io.Serializable;
import java.util.List;

/**
 * 数据保存类
 */
public class BindingInfo implements Serializable {

    /**
     * 标准服务配网
     */
    public static final String NORMAL = "6";

    /**
     * 扫码配网
     */
    public static final String SCAN = "5";

    /**
     * 接近感应配网
     */
    public static final String NET = "7";

    /**
     * 其他发现配网
     */
    public static final String OTHER = "8";

    public @interface BindTypeValue {

    }

    private String barcode;
    private String deviceId;
    private String deviceName;
    /**
     * Floor and room get their defaults from the Floor and Room enums when the object is built.
     * getFloor and getRoom restore those defaults if a setter has stored null.
     */
    private String floor = Floor.FLOOR1.getIndex();
    private String room = Room.LIVING_ROOM.getValue();
    private String roomId;
    /**
     * Kept as a String so it can carry the NORMAL, SCAN, NET or OTHER codes declared above.
     * setBindType does not check the value against them, so any string is stored as given.
     */
    private String bindType;
    /**
     * Because the class is Serializable, Java serialization also needs the referenced types held
     * here to be serializable: DiscoverChannel, the MultipleInfo list elements and the three
     * entrance types. Otherwise writing an instance fails with NotSerializableException.
     */
    private DiscoverChannel discoverChannel;
    /**
     * Starts at 90 for every new instance. setBindTimeout overwrites it with no range check, so
     * zero or negative values are stored as they are.
     */
    private int bindTimeout = 90;
    private String moduleId;
    private String deviceIdForGio;
    private String bindCode;
    private String errorCode;
    private String errorInfo;
    /**
     * Both counters start at 0 and have only plain setters. A caller counting one more attempt
     * must read the value, add one and write it back itself. Nothing here guards against int
     * overflow or concurrent updates.
     */
    private int successCount;
    private int failureCount;
    private boolean isHotspot = false;
    private String bindErrorStep;
    private List<MultipleInfo> cellularList;
    private EntranceType entranceType;
    private EntranceForGio entranceForGio;
    private EntranceL2ForGio entranceL2ForGio;
    // 是否是扫码设备的快连二次配网流程
    private boolean isQCBindProgress = false;
    private String activityType;

    //设备添加是否成功的事件埋点
    private String actionType = "0";//成功“1”，失败“0”，默认"0"
    private String switchType = "0";//切换 “1”，未切换“0”，默认”0“
    private String roleType = "0";//管理员：1，普通用户：0 默认"0"
    private String isInCurrentFamily = "0";// 是：”1“，不是：”0“ 默认"0"
    private String offlineDeviceId = "novalue";// 设备离线的时候记录该字段，其他的时候是novalue
    private String eventSource = "novalue";// 设备添加的入口，依次为：添加设备入口：‘eds-app-home-adddevice’，搜索设备入口：‘eds-app-by-search-scratch’ 扫码入口：‘eds-app-scan-entrance’
    private String deviceModel;//设备型号
    private String deviceProdNo;//设备平台型号，如 “卡萨帝 C1” 对应1001900110000276408009||100000001
    private String deviceModelSource;//设备型号获取来源

    /**
     * Leaves every field at its declared default, for example floor at the FLOOR1 index,
     * bindTimeout at 90, actionType at "0" and eventSource at "novalue".
     */
    public BindingInfo() {
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // This is the only setter that logs. It writes the new id at debug level before storing
        // it, so each change of device id can be traced, a null included.
        Log.logger().debug("BindingDevice BindingInfo setDeviceId = " + deviceId);
        this.deviceId = deviceId;
    }

    public String getBindErrorStep() {
        return bindErrorStep;
    }

    public void setBindErrorStep(String bindErrorStep) {
        this.bindErrorStep = bindErrorStep;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFloor() {
        // Lazy fallback: a null floor, for example after setFloor(null), is replaced by the FLOOR1
        // index and stored back. Later reads then see that default, but until a getter has run,
        // toString still prints null.
        if (floor == null) {
            floor = Floor.FLOOR1.getIndex();
        }
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoom() {
        // Same lazy fallback as getFloor, using the LIVING_ROOM value, which is also written back
        // into the field.
        if (room == null) {
            room = Room.LIVING_ROOM.getValue();
        }
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getSsid() {
        // The SSID is not a field. It is read from the shared memory store under a fixed key, with
        // null passed as the fallback. As a result it is neither serialized with the object nor
        // printed by toString, and it is the same for every BindingInfo.
        return UpStorageInjection.INSTANCE.getStorage().getMemoryString("devicebind-wifi-info-SSID", null);
    }

    public void setSsid(String ssid) {
        // Writes go to the same fixed key, so setting the SSID on one instance changes what
        // getSsid returns on every other instance.
        UpStorageInjection.INSTANCE.getStorage().putMemoryString("devicebind-wifi-info-SSID", ssid);
    }

    /**
     * BSSID follows the SSID pattern: a shared memory store, its own fixed key and a null
     * fallback, so it is not part of the serialized state.
     */
    public String getBssid() {
        return UpStorageInjection.INSTANCE.getStorage().getMemoryString("devicebind-wifi-info-BSSID", null);
    }

    public void setBssid(String bssid) {
        UpStorageInjection.INSTANCE.getStorage().putMemoryString("devicebind-wifi-info-BSSID", bssid);
    }

    /**
     * The password is also kept only in the shared memory store rather than in this object. It
     * therefore never appears in toString output and does not travel with a serialized instance.
     */
    public String getPassword() {
        return UpStorageInjection.INSTANCE.getStorage().getMemoryString("devicebind-wifi-info-password", null);
    }

    public void setPassword(String password) {
        UpStorageInjection.INSTANCE.getStorage().putMemoryString("devicebind-wifi-info-password", password);
    }

    /**
     * Password type uses the same shared store with its own fixed key. Callers that set the
     * password would normally set this alongside it, since the two are read independently.
     */
    public String getPasswordType() {
        return UpStorageInjection.INSTANCE.getStorage().getMemoryString("devicebind-wifi-info-passwordtype", null);
    }

    public void setPasswordType(String passwordType) {
        UpStorageInjection.INSTANCE.getStorage().putMemoryString("devicebind-wifi-info-passwordtype", passwordType);
    }

    public int getBindTimeout() {
        return bindTimeout;
    }

    public void setBindTimeout(int bindTimeout) {
        this.bindTimeout = bindTimeout;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getDeviceIdForGio() {
        return deviceIdForGio;
    }

    public void setDeviceIdForGio(String deviceIdForGio) {
        this.deviceIdForGio = deviceIdForGio;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public EntranceType getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(EntranceType entranceType) {
        this.entranceType = entranceType;
    }

    public EntranceForGio getEntranceForGio() {
        return entranceForGio;
    }

    public void setEntranceForGio(EntranceForGio entranceForGio) {
        this.entranceForGio = entranceForGio;
    }

    public EntranceL2ForGio getEntranceL2ForGio() {
        return entranceL2ForGio;
    }

    public void setEntranceL2ForGio(EntranceL2ForGio entranceL2ForGio) {
        this.entranceL2ForGio = entranceL2ForGio;
    }


    public boolean isQCBindProgress() {
        return isQCBindProgress;
    }

    public void setQCBindProgress(boolean QCBindProgress) {
        isQCBindProgress = QCBindProgress;
    }

    public DiscoverChannel getDiscoverChannel() {
        return discoverChannel;
    }

    public void setDiscoverChannel(DiscoverChannel channel) {
        this.discoverChannel = channel;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public boolean isHotspot() {
        return isHotspot;
    }

    public void setHotspot(boolean hotspot) {
        isHotspot = hotspot;
    }

    public List<MultipleInfo> getCellularList() {
        return cellularList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen through getCellularList. A null is kept as null.
     */
    public void setCellularList(List<MultipleInfo> cellularList) {
        this.cellularList = cellularList;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }


    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getIsInCurrentFamily() {
        return isInCurrentFamily;
    }

    public void setIsInCurrentFamily(String isInCurrentFamily) {
        this.isInCurrentFamily = isInCurrentFamily;
    }

    public String getOfflineDeviceId() {
        return offlineDeviceId;
    }

    public void setOfflineDeviceId(String offlineDeviceId) {
        this.offlineDeviceId = offlineDeviceId;
    }

    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceProdNo() {
        return deviceProdNo;
    }

    public void setDeviceProdNo(String deviceProdNo) {
        this.deviceProdNo = deviceProdNo;
    }

    public String getDeviceModelSource() {
        return deviceModelSource;
    }

    public void setDeviceModelSource(String deviceModelSource) {
        this.deviceModelSource = deviceModelSource;
    }

    /**
     * The older bind flow's fields: whether the scanned device is bound already (barcode answer,
     * router list), where it stands, the bind result's business id and the bind key got from the
     * device, all sent with the safe bind and the device edit calls.
     */
    private boolean binded;
    private String position;
    private String bizId;
    private String bindKey;
    /**
     * Starts false, like binded. Only setForceBinding changes it, and it is not included in
     * toString.
     */
    private boolean forceBinding;

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBindKey() {
        return bindKey;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public boolean isForceBinding() {
        return forceBinding;
    }

    public void setForceBinding(boolean forceBinding) {
        this.forceBinding = forceBinding;
    }

    @Override
    public String toString() {
        // Prints most of the object's state but leaves out deviceIdForGio, binded, position,
        // bizId, bindKey, forceBinding and the Wi-Fi values held in the memory store. Floor and
        // room appear as stored, so a null shows as null until getFloor or getRoom has run.
        return "BindingInfo{" +
                "barcode='" + barcode + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", floor='" + floor + '\'' +
                ", room='" + room + '\'' +
                ", roomId='" + roomId + '\'' +
                ", bindType='" + bindType + '\'' +
                ", discoverChannel=" + discoverChannel +
                ", bindTimeout=" + bindTimeout +
                ", moduleId='" + moduleId + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", successCount=" + successCount +
                ", failureCount=" + failureCount +
                ", isHotspot=" + isHotspot +
                ", bindErrorStep='" + bindErrorStep + '\'' +
                ", cellularList=" + cellularList +
                ", entranceType=" + entranceType +
                ", entranceForGio=" + entranceForGio +
                ", entranceL2ForGio=" + entranceL2ForGio +
                ", isQCBindProgress=" + isQCBindProgress +
                ", activityType='" + activityType + '\'' +
                ", actionType='" + actionType + '\'' +
                ", switchType='" + switchType + '\'' +
                ", roleType='" + roleType + '\'' +
                ", isInCurrentFamily='" + isInCurrentFamily + '\'' +
                ", offlineDeviceId='" + offlineDeviceId + '\'' +
                ", eventSource='" + eventSource + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceProdNo='" + deviceProdNo + '\'' +
                ", deviceModelSource='" + deviceModelSource + '\'' +
                '}';
    }
}
