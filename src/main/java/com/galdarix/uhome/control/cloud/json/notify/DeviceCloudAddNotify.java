/*
 * Extends the device-add notification with cloud-side details such as group membership, mesh key,
 * machine id, role, channel, quality level and several nullable counters, and keeps the
 * DeviceAddHandler routing from its parent. It is filled either by JSON parsing through the
 * annotated fields or by the create factories, which copy each value from a cached DeviceEntry.
 * The active flag is excluded from deserialization, so only its initializer, setActive or the
 * factories set it. Several fields use boxed Integer so a missing value can stay null instead of
 * collapsing to 0.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;

public class DeviceCloudAddNotify extends DeviceAddNotify {

    /**
     * The Java fields here keep an m prefix while the JSON keys do not; for example mElementAddr
     * is bound to addr, and name below is bound to deviceName.
     */
    @JSONField(name = "groupId")
    private String mGroupId;
    @JSONField(name = "addr")
    private int mElementAddr;
    @JSONField(name = "isGroup")
    private boolean isGroup;
    @JSONField(name = "machineId")
    private String mMachineId;
    @JSONField(name = "devVer")
    private String mDevVer;
    @JSONField(name = "devRole")
    private int mDevRole;
    @JSONField(name = "channel")
    private int mChannel;
    @JSONField(name = "parentDevId")
    private String mParentDevId;
    @JSONField(name = "productCode")
    private String mProductCode;
    /**
     * Integer rather than int, so null means no sleep state was given, whereas the parent's
     * primitive fields read 0 in that case. activeOfflineCause, upRouter and offlineDays follow
     * the same rule.
     */
    @JSONField(name = "sleepState")
    private Integer mSleepState;

    @JSONField(name = "meshDeviceKey")
    private String meshDeviceKey;
    @JSONField(name = "communicationType")
    private String communicationType;

    /**
     * qualityLevel, groupAbility and groupRole are primitive ints, so unlike the Integer fields
     * they read 0 when absent.
     */
    @JSONField(name = "qualityLevel")
    private int qualityLevel;

    /**
     * deserialize = false keeps the parser from setting this field, so a parsed instance stays
     * true from the initializer, while create(entry) without a flag sets it to false.
     */
    @JSONField(deserialize = false)
    private boolean active = true;

    @JSONField(name = "controlStrategy")
    private String controlStrategy;

    @JSONField(name = "groupAbility")
    private int groupAbility;

    @JSONField(name = "groupRole")
    private int groupRole;
    
    /**
     * A single String next to the single groupId above, stored as received without splitting.
     */
    @JSONField(name = "groupIds")
    private String groupIds;

    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;
    /**
     * The JSON key isAutoConnect maps to isBLEAutoConnect, and the value is kept as a raw int.
     */
    @JSONField(name = "isAutoConnect")
    private int isBLEAutoConnect;

    @JSONField(name = "deviceName")
    private String name;

    @JSONField(name = "activeOfflineCause")
    private Integer activeOfflineCause;

    @JSONField(name = "pid")
    private String pid;

    @JSONField(name = "df")
    private String dataFormat;

    @JSONField(name = "upRouter")
    private Integer upRouter;

    @JSONField(name = "offlineDays")
    private Integer offlineDays;

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public int getElementAddr() {
        return mElementAddr;
    }

    public void setElementAddr(int mElementAddr) {
        this.mElementAddr = mElementAddr;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getMachineId() {
        return mMachineId;
    }

    public void setMachineId(String mMachineId) {
        this.mMachineId = mMachineId;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getParentDevId() {
        return mParentDevId;
    }

    public void setParentDevId(String mParentDevId) {
        this.mParentDevId = mParentDevId;
    }

    public String getDevVer() {
        return mDevVer;
    }

    public void setDevVer(String mDevVer) {
        this.mDevVer = mDevVer;
    }

    public int getDevRole() {
        return mDevRole;
    }

    public void setDevRole(int mDevRole) {
        this.mDevRole = mDevRole;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    /**
     * Returns the boxed value, so callers unboxing it into an int get a NullPointerException when
     * no sleep state was set.
     */
    public Integer getSleepState() {
        return mSleepState;
    }

    public void setSleepState(Integer sleepState) {
        mSleepState = sleepState;
    }

    public String getMeshDeviceKey() {
        return meshDeviceKey;
    }

    public void setMeshDeviceKey(String meshDeviceKey) {
        this.meshDeviceKey = meshDeviceKey;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(String communicationType) {
        this.communicationType = communicationType;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getControlStrategy() {
        return controlStrategy;
    }

    public void setControlStrategy(String controlStrategy) {
        this.controlStrategy = controlStrategy;
    }

    public int getGroupAbility() {
        return groupAbility;
    }

    public void setGroupAbility(int groupAbility) {
        this.groupAbility = groupAbility;
    }

    public int getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public int getIsBLEAutoConnect() {
        return isBLEAutoConnect;
    }

    public void setIsBLEAutoConnect(int isBLEAutoConnect) {
        this.isBLEAutoConnect = isBLEAutoConnect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getActiveOfflineCause() {
        return activeOfflineCause;
    }

    public void setActiveOfflineCause(Integer activeOfflineCause) {
        this.activeOfflineCause = activeOfflineCause;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public Integer getUpRouter() {
        return upRouter;
    }

    public void setUpRouter(Integer upRouter) {
        this.upRouter = upRouter;
    }

    public Integer getOfflineDays() {
        return offlineDays;
    }

    public void setOfflineDays(Integer offlineDays) {
        this.offlineDays = offlineDays;
    }

    /**
     * Shorthand for create(deviceEntry, false), so notifications built from the cache through this
     * overload report active as false, unlike a parsed instance.
     */
    public static DeviceCloudAddNotify create(DeviceEntry deviceEntry) {
   		return create(deviceEntry, false);
   	}
       
    /**
     * Builds a new notification by copying each value from the entry; a null entry throws
     * NullPointerException at the first getter. The entry's uplus id becomes typeId, and online
     * passes through setIntOnline, so an entry value of 1 gives true and 0 or 2 gives false.
     * Fields never read from the entry, such as module, protoVer, configVer, keyVer, hwPlatform,
     * hwVer, modelShortID, configureBindingMode, isAuxConfigCapability and communicationType, keep
     * their defaults of null or 0.
     */
    public static DeviceCloudAddNotify create(DeviceEntry deviceEntry, boolean active) {
       	DeviceCloudAddNotify notify = new DeviceCloudAddNotify();
       	notify.setDevId(deviceEntry.getDevId());
       	notify.setTypeId(deviceEntry.getUplusId());
       	notify.setMachineId(deviceEntry.getMachineId());
       	notify.setProductCode(deviceEntry.getProductCode());
       	notify.setIntOnline(deviceEntry.getOnline());
       	notify.setChannel(deviceEntry.getChannel());
       	notify.setDevRole(deviceEntry.getDevRole());
       	notify.setDevVer(deviceEntry.getDevVer());
       	notify.setSleepState(deviceEntry.getSleepState());
       	notify.setElementAddr(deviceEntry.getElementAddr());
       	notify.setGroup(deviceEntry.isGroup());
       	notify.setGroupId(deviceEntry.getGroupId());
       	notify.setMeshDeviceKey(deviceEntry.getMeshDevKey());
       	notify.setBindTime(deviceEntry.getBindTimestamp());
       	notify.setStateCode(deviceEntry.getStateCode());
       	notify.setQualityLevel(deviceEntry.getQualityLevel());
       	notify.setParentDevId(deviceEntry.getParentDevId());
        // active comes from the caller and is the only value set here that is not read from
        // deviceEntry.
        notify.setActive(active);
        notify.setControlStrategy(deviceEntry.getControlStrategy());
        notify.setGroupAbility(deviceEntry.getGroupAbility());
        notify.setGroupRole(deviceEntry.getGroupRole());
        notify.setGroupIds(deviceEntry.getGroupIds());
        notify.setDeviceTmpId(deviceEntry.getDeviceTmpId());
        notify.setIsBLEAutoConnect(deviceEntry.getIsBLEAutoConnect());
        notify.setName(deviceEntry.getName());
        notify.setActiveOfflineCause(deviceEntry.getActiveOfflineCause());
        notify.setPid(deviceEntry.getPid());
        notify.setDataFormat(deviceEntry.getDataFormat());
        notify.setUpRouter(deviceEntry.getUpRouter());
        // The copying order does not matter, since each setter only assigns its own field with no
        // checks.
        notify.setOfflineDays(deviceEntry.getOfflineDays());
       	return notify;
   	}    

   	@Override
   	public String toString() {
   		// Prints only fields declared in this class, so inherited values such as devId, typeId,
   		// online and bindTime do not appear; meshDeviceKey, communicationType and isBLEAutoConnect
   		// are not printed either.
   		return "DeviceCloudAddNotify{" +
                "mElementAddr=" + mElementAddr +
                ", isGroup=" + isGroup +
                ", mMachineId='" + mMachineId + '\'' +
                ", mProductCode='" + mProductCode + '\'' +
                ", mParentDevId='" + mParentDevId + '\'' +
                ", mGroupId='" + mGroupId + '\'' +
                ", mDevVer='" + mDevVer + '\'' +
                ", mDevRole=" + mDevRole +
                ", mChannel=" + mChannel +
                ", sleepState=" + mSleepState +
                ", qualityLevel=" + qualityLevel +
                ", active=" + active +
                ", controlStrategy=" + controlStrategy +
                ", groupAbility=" + groupAbility +
                ", groupRole=" + groupRole +
                ", groupIds=" + groupIds +
                ", deviceTmpId='" + deviceTmpId + '\'' +
                ", deviceName='" + name + '\'' +
                ", activeOfflineCause=" + activeOfflineCause +
                ", pid='" + pid + '\'' +
                ", dataFormat=" + dataFormat +
                ", upRouter=" + upRouter +
                ", offlineDays=" + offlineDays +
             '}';
   	}
}
