/*
 * Holds one device's cached record. Most fields carry @Column to name their table column. Three
 * fields, sleepState, active and activeOfflineCause, are kept out of JSON by @JSONField and have
 * no @Column. of() fills a new entry from a cloud add-notify by copying its values across.
 * Identity (equals, hashCode, compareTo) rests on devId alone. Content is compared instead by
 * sameAsPersistEntry for the column-style fields and by sameAsDeviceEntry, which adds the three
 * JSON-excluded ones. clone gives a shallow copy.
 */
package com.galdarix.uhome.control.cloud.cache.entity;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.cache.annotation.Column;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;

import java.util.Objects;

public class DeviceEntry implements Cloneable, Comparable<DeviceEntry> {

    /**
     * Neither content comparison reads this column id, and of() never sets it, so two entries that
     * differ only in id or userId still count as the same.
     */
    @Column(column = "id")
    private int id;

    /**
     * 用户ID
     */
    @Column(column = "user_id")
    private String userId;

    /**
     * 设备ID
     */
    @Column(column = "dev_id")
    private String devId;

    /**
     * Wi-Fi映射ID
     */
    @Column(column = "uplus_id")
    private String uplusId;

    /**
     * 在线状态
     */
    @Column(column = "online")
    private int online;

    /**
     * 终端设备ID
     */
    @Column(column = "machine_id")
    private String machineId;

    /**
     * 产品ID
     */
    @Column(column = "product_code")
    private String productCode;

    /**
     * 节点地址
     */
    @Column(column = "element_addr")
    private int elementAddr;

    /**
     * 是否为群组
     */
    @Column(column = "is_group")
    private boolean isGroup;

    /**
     * 群组Id
     */
    @Column(column = "group_id")
    private String groupId;

    /**
     * 绑定通道
     */
    @Column(column = "channel")
    private int channel;

    /**
     * 父设备ID
     */
    @Column(column = "parent_dev_id")
    private String parentDevId;

    /**
     * 设备版本
     */
    @Column(column = "dev_ver")
    private String devVer;

    /**
     * 设备角色
     */
    @Column(column = "dev_role")
    private int devRole;

    /**
     * mesh设备密钥
     */
    @Column(column = "mesh_dev_key")
    private String meshDevKey;

    /**
     * 设备绑定时间
     */
    @Column(column = "bind_timestamp")
    private long bindTimestamp;

    /**
     * 状态码
     */
    @Column(column = "state_code")
    private int stateCode;

    /**
     * 质量等级
     */
    @Column(column = "quality_level")
    private int qualityLevel;

    /**
     * 休眠状态
     */
    @JSONField(deserialize = false, serialize = false)
    private Integer sleepState;

    /**
     * 是否为激活状态
     */
    @JSONField(deserialize = false, serialize = false)
    private boolean active;

    /**
     * 控制策略
     */
    @Column(column = "control_strategy")
    private String controlStrategy;

    /**
     * 组能力
     */
    @Column(column = "group_ability")
    private int groupAbility;

    /**
     * 群组内指定角色
     */
    @Column(column = "group_role")
    private int groupRole;

    /**
     * 群组的ID列表
     */
    @JSONField(name = "groupIds")
    @Column(column = "group_ids")
    private String groupIds;

    /**
     * 设备临时ID
     */
    @Column(column = "dev_tmp_id")
    private String deviceTmpId;

    /**
     * 是否支持蓝牙自动连接
     */
    @Column(column = "is_ble_auto_connect")
    private int isBLEAutoConnect;

    /**
     * 设备名称
     */
    @Column(column = "name")
    private String name;

    /**
     * 离线原因
     */
    @JSONField(deserialize = false, serialize = false)
    private Integer activeOfflineCause;

    /**
     * 设备族ID
     */
    @Column(column = "pid")
    private String pid;

    /**
     * 设备纳管平台
     */
    @Column(column = "data_format")
    private String dataFormat;

    /**
     * Boxed, so it may be null; sameAsPersistEntry compares it with Objects.equals, under which
     * two nulls match.
     */
    @Column(column = "up_router")
    private Integer upRouter;

    private Integer offlineDays;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    /**
     * Under JavaBeans naming this getter/setter pair exposes a property called group, not isGroup.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public int getDevRole() {
        return devRole;
    }

    public void setDevRole(int devRole) {
        this.devRole = devRole;
    }

    public String getMeshDevKey() {
        return meshDevKey;
    }

    public void setMeshDevKey(String meshDevKey) {
        this.meshDevKey = meshDevKey;
    }

    public long getBindTimestamp() {
        return bindTimestamp;
    }

    public void setBindTimestamp(long bindTimestamp) {
        this.bindTimestamp = bindTimestamp;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    /**
     * May return null, because the field is a boxed Integer that of() copies straight from the
     * notify.
     */
    public Integer getSleepState() {
        return sleepState;
    }

    public void setSleepState(Integer sleepState) {
        this.sleepState = sleepState;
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

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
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

    /**
     * Boxed like sleepState, so it can be null; sameAsDeviceEntry compares it with Objects.equals.
     */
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
     * Builds a new entry by copying each notify value into the matching setter. A few names
     * differ: typeId becomes uplusId, meshDeviceKey becomes meshDevKey, and bindTime becomes
     * bindTimestamp. id and userId are not set, so they stay 0 and null until a caller fills them.
     * A null notify throws NullPointerException at the first getter call.
     */
    public static DeviceEntry of(DeviceCloudAddNotify notify) {
        DeviceEntry entry = new DeviceEntry();
        entry.setDevId(notify.getDevId());
        entry.setUplusId(notify.getTypeId());
        entry.setMachineId(notify.getMachineId());
        entry.setProductCode(notify.getProductCode());
        entry.setOnline(notify.getOnline());
        entry.setElementAddr(notify.getElementAddr());
        entry.setGroup(notify.isGroup());
        entry.setChannel(notify.getChannel());
        entry.setParentDevId(notify.getParentDevId());
        entry.setDevVer(notify.getDevVer());
        entry.setDevRole(notify.getDevRole());
        entry.setGroupId(notify.getGroupId());
        entry.setMeshDevKey(notify.getMeshDeviceKey());
        entry.setBindTimestamp(notify.getBindTime());
        entry.setStateCode(notify.getStateCode());
        entry.setQualityLevel(notify.getQualityLevel());
        entry.setSleepState(notify.getSleepState());
        // active, sleepState and activeOfflineCause are copied here even though @JSONField keeps
        // JSON parsing from filling them, so this factory or the setters are how they get a value.
        entry.setActive(notify.isActive());
        entry.setControlStrategy(notify.getControlStrategy());
        entry.setGroupAbility(notify.getGroupAbility());
        entry.setGroupRole(notify.getGroupRole());
        entry.setGroupIds(notify.getGroupIds());
        entry.setDeviceTmpId(notify.getDeviceTmpId());
        entry.setIsBLEAutoConnect(notify.getIsBLEAutoConnect());
        entry.setName(notify.getName());
        entry.setActiveOfflineCause(notify.getActiveOfflineCause());
        entry.setPid(notify.getPid());
        entry.setDataFormat(notify.getDataFormat());
        entry.setUpRouter(notify.getUpRouter());
        entry.setOfflineDays(notify.getOfflineDays());
        return entry;
    }

    /**
     * Two entries are equal when StringUtil.equalsIgnoreNull says their devId values match,
     * whatever their other fields hold. A set or map keyed by entries therefore holds one entry
     * per device. To compare contents, use sameAsDeviceEntry or sameAsPersistEntry.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceEntry)) {
            return false;
        }
        DeviceEntry another = (DeviceEntry) o;
        return StringUtil.equalsIgnoreNull(this.devId, another.devId);
    }

    @Override
    public int hashCode() {
        // Hashes only devId, the single field equals looks at. Objects.hash accepts a null devId
        // and returns a number rather than throwing.
        return Objects.hash(this.devId);
    }

    /**
     * Orders by devId in String natural order, character by character. For example, "dev10" sorts
     * before "dev9" because '1' is less than '9'. A null devId on either side throws
     * NullPointerException, since String.compareTo is called on this devId with the other as its
     * argument.
     */
    @Override
    public int compareTo(DeviceEntry another) {
        return this.devId.compareTo(another.devId);
    }

    /**
     * 判断两个DeviceEntry的内容是否相同（包括非持久化字段）
     */
    public boolean sameAsDeviceEntry(DeviceEntry other) {
        // Unlike sameAsPersistEntry, this method guards against null, so a null argument returns
        // false instead of throwing.
        if (other == null) {
            return false;
        }

        if (this == other) {
            return true;
        }

        // Runs the persisted comparison first, then checks the three fields kept out of JSON. The
        // boxed ones use Objects.equals, so null matches null but not 0.
        return this.sameAsPersistEntry(other)
                && Objects.equals(this.sleepState, other.sleepState)
                && this.active == other.active
                && Objects.equals(this.activeOfflineCause, other.activeOfflineCause);
    }

    /**
     * 判断两个DeviceEntry对应的持久化内容是否相同
     */
    public boolean sameAsPersistEntry(DeviceEntry other) {
        // This method has no null guard, so a null argument throws NullPointerException at the
        // first field read; callers must check first, as sameAsDeviceEntry does. Primitives
        // compare with ==, Strings with StringUtil.equalsIgnoreNull, and boxed Integers with
        // Objects.equals. id and userId are left out, so an entry freshly built by of() can match
        // a stored one that already carries them.
        return this.online == other.online
                && this.elementAddr == other.elementAddr
                && this.isGroup == other.isGroup
                && this.channel == other.channel
                && this.devRole == other.devRole
                && this.bindTimestamp == other.bindTimestamp
                && this.qualityLevel == other.qualityLevel
                && this.stateCode == other.stateCode
                && StringUtil.equalsIgnoreNull(this.devId, other.devId)
                && StringUtil.equalsIgnoreNull(this.uplusId, other.uplusId)
                && StringUtil.equalsIgnoreNull(this.machineId, other.machineId)
                && StringUtil.equalsIgnoreNull(this.productCode, other.productCode)
                && StringUtil.equalsIgnoreNull(this.groupId, other.groupId)
                && StringUtil.equalsIgnoreNull(this.groupIds, other.groupIds)
                && StringUtil.equalsIgnoreNull(this.parentDevId, other.parentDevId)
                && StringUtil.equalsIgnoreNull(this.devVer, other.devVer)
                && StringUtil.equalsIgnoreNull(this.meshDevKey, other.meshDevKey)
                && StringUtil.equalsIgnoreNull(this.deviceTmpId, other.deviceTmpId)
                && StringUtil.equalsIgnoreNull(this.name, other.name)
                && StringUtil.equalsIgnoreNull(this.pid, other.pid)
                && StringUtil.equalsIgnoreNull(this.controlStrategy, other.controlStrategy)
                && this.groupAbility == other.groupAbility
                && this.groupRole == other.groupRole
                && Objects.equals(this.upRouter, other.upRouter)
                && Objects.equals(this.offlineDays, other.offlineDays)
                && StringUtil.equalsIgnoreNull(this.dataFormat, other.dataFormat)
                && this.isBLEAutoConnect == other.isBLEAutoConnect;
    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive, a String or a boxed Integer,
     * and those are immutable, so the copy and the original share no state that can change under
     * either. Because the class implements Cloneable, super.clone() does not throw here, and the
     * null branch is not taken.
     */
    @Override
    public DeviceEntry clone() {
        try {
            return (DeviceEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Writes every field, including id and userId, into one line under the label Entry; a null
        // String or Integer prints as the text null.
        return "Entry{" +
                "name='" + name + '\'' +
                ", id=" + id + '\'' +
                ", userId=" + userId + '\'' +
                ", devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", online=" + online +
                ", machineId='" + machineId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", elementAddr=" + elementAddr +
                ", isGroup=" + isGroup +
                ", groupId='" + groupId + '\'' +
                ", channel=" + channel +
                ", parentDevId='" + parentDevId + '\'' +
                ", devVer='" + devVer + '\'' +
                ", devRole=" + devRole +
                ", meshDevKey='" + meshDevKey + '\'' +
                ", bindTimestamp=" + bindTimestamp +
                ", stateCode=" + stateCode +
                ", qualityLevel=" + qualityLevel +
                ", active=" + active +
                ", sleepState=" + sleepState +
                ", controlStrategy=" + controlStrategy +
                ", groupAbility=" + groupAbility +
                ", groupRole=" + groupRole +
                ", groupIds=" + groupIds +
                ", deviceTmpId=" + deviceTmpId +
                ", isBLEAutoConnect=" + isBLEAutoConnect +
                ", pid='" + pid + '\'' +
                ", dataFormat=" + dataFormat +
                ", upRouter=" + upRouter +
                ", offlineDays=" + offlineDays +
                '}';
    }
}
