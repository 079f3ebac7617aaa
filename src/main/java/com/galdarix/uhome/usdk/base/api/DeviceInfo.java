/*
 * Holds the state of one device: top-level identity and capability fields plus four nested
 * sections (local network, cloud, BLE, BLE mesh), each keeping a back-reference to its owning
 * DeviceInfo. Most setters compare the old and new value and, only on a real change, report the
 * change Type through the shared Monitor, which calls every registered IDeviceInfoMonitorSimple
 * synchronously. Many setters ignore null or blank input, and several stay silent on the first
 * assignment, so listeners learn of changes but not of initial values. The online flags of the
 * cloud and local sections are merged into one wifi online state, which is recomputed after each
 * BaseInfo.setIsOnline change. BLE presence and binding are answered by an optional DeviceBridge
 * when one is set.
 */
package com.galdarix.uhome.usdk.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 主要用于存储DeviceInfo信息
 */

public class DeviceInfo {
    /**
     * Online values used by BaseInfo.isOnline and by refreshWifiOnlineState, where DEVICE_OFFLINE
     * decides whether to fall back from the cloud flag to the local flag.
     */
    public static final int DEVICE_OFFLINE = 0;
    public static final int DEVICE_ONLINE = 1;

    public static final int GROUP_ROLE_NORMAL = 0;//非虚拟组
    public static final int GROUP_ROLE_USER = 1;//网关+子设备组合
    public static final int GROUP_ROLE_APP = 2;//app本地组合
    public static final int GROUP_ROLE_DEV = 3;//设备端组合

    public static final int GROUP_ABILITY_NONSUPPORT = 0;//不支持
    public static final int GROUP_ABILITY_GATEWAY = 1;//支持网关
    public static final int GROUP_ABILITY_GATEWAY_SUB_DEV = 2;//支持网关下的子设备

    public static final int MODE_NORMAL = 0; // 正常模式
    public static final int MODE_PROD_TEST = 1; // 产测模式

    /**
     * Lets the owner answer questions this data object cannot answer from its own fields; it stays
     * optional, and isBLEExist and isBound fall back to fixed answers when no bridge has been set.
     */
    public interface DeviceBridge {
        boolean isBLEExist();

        boolean isBound();
    }

    //设备标识
    private String deviceTmpId;       // 设备临时身份ID
    /**
     * Used in this class only as a label in log lines and, through mInfo, in the nested sections'
     * logs; setters here never read it to make decisions.
     */
    private String devId;
    private String uplusId;           // 设备身份ID
    private String productCode;
    private boolean supportNetworkQuality;
    /**
     * Derived from uplusId in setUplusId; getDeviceType, getMiddleType and getSpecialId read it
     * and return null or 0 while it is still unset.
     */
    private SDKUtils.DeviceTypeInfo typeInfo;  // 设备类型信息
    private DevProtocolType devProtocolType;

    private long connPriority;            // 连接优先级
    private long bindTimestamp;           // 绑定时间戳
    private int isAuxConfigCapability;    // 是否支持副配网
    private int isSupportOneKeyConnect;        // 是否支持一键首连

    private boolean updatable;            // 设备能否OTA

    private int configStatus;             // 配置状态
    private int qualityLevel;             // 网络质量
    private String pid;                   // 产品id
    private Integer upRouter;             // 是否直接挂载在路由器
    /**
     * Protected and created once per instance, so the nested sections reach the same listener set
     * through mInfo.monitor.
     */
    protected Monitor monitor = new Monitor();

    /**
     * Null until setDeviceBridge is called.
     */
    private DeviceBridge mBridge;
    /**
     * The four sections are built once in the constructor and never replaced, so references
     * returned by their getters stay valid for the life of this object.
     */
    private LocalInfo localInfo;
    private CloudInfo cloudInfo;
    private BleInfo bleInfo;
    private BleMeshInfo bleMeshInfo;
    private String configVer;   //wifi配网协议版本

    private int sleepState; // 休眠态
    private long updateTime;        //设备上报当前配置信息时间戳
    private int channel;            //主通道
    /**
     * Not set directly: refreshWifiOnlineState recomputes it from the cloud and local isOnline
     * values.
     */
    private int wifiOnlineState;    // wifi在线状态 0离线，1在线
    private boolean needUplusId;    //是否需要绑定
    private boolean isMeshGW;  //是否是meshGw
    private String controlStrategy; // 控制策略

    private int groupAbility;
    private int groupRole;
    private String[] groupIds;
    private String name;

    /**
     * Protected, so instances come from subclasses or code in this package; each section gets this
     * object so its setters can fire events on the shared monitor.
     */
    protected DeviceInfo() {
        localInfo = new LocalInfo(this);
        cloudInfo = new CloudInfo(this);
        bleInfo = new BleInfo(this);
        bleMeshInfo = new BleMeshInfo(this);
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void setDeviceBridge(DeviceBridge bridge) {
        mBridge = bridge;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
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

    /**
     * Accepts only a non-empty id that differs from the current one; on acceptance it stores the
     * id, re-derives typeInfo from it and then fires UPLUS_ID.
     */
    public void setUplusId(String uplusId) {
        String oldUplusId = this.uplusId;
        // TextUtils.isEmpty is true for null and for a zero-length string, so neither can clear a
        // stored id.
        if (TextUtils.isEmpty(uplusId)) {
            uSDKLogger.d("set typeId to null so return");
            return;
        }
        // The equality check runs only when an id is already stored; the first non-empty id always
        // passes.
        if (!TextUtils.isEmpty(oldUplusId)) {
            if (oldUplusId.equals(uplusId)) return;
        }
        this.uplusId = uplusId;
        //同时解析中间值等各种参数
        setTypeInfo(SDKUtils.parseDeviceTypeAndSpecialId(uplusId));
        // Fires after typeInfo is updated, so listeners that read getDeviceType during the
        // callback already see the type parsed from the new id.
        monitor.notifyChange(Type.UPLUS_ID, oldUplusId, this.uplusId);
    }

    public int getSleepState() {
        return sleepState;
    }

    /**
     * Takes a boxed Integer so a missing value can be told apart from 0; null leaves the state
     * untouched.
     */
    public void setSleepState(Integer sleepState) {
        if (sleepState == null) {
            uSDKLogger.d("sleepStateIn set sleepState<%s> with null, so return!", devId);
            return;
        }

        uSDKLogger.d("sleepStateIn set sleepState<%s> from:%d  to:%d", devId, this.sleepState, sleepState);
        int oldSleepState = this.sleepState;
        this.sleepState = sleepState;
        // The Integer is unboxed for this comparison, so it compares numbers; the field is
        // assigned either way, but SLEEP_STATE_CHANGED fires only when the value moved, e.g. 0
        // then 1 fires once and a second 1 fires nothing.
        if (oldSleepState != sleepState) {
            monitor.notifyChange(Type.SLEEP_STATE_CHANGED, oldSleepState, this.sleepState);
        }
    }

    public boolean isMeshGW() {
        return isMeshGW;
    }

    public void setMeshGW(boolean meshGW) {
        isMeshGW = meshGW;
    }

    /**
     * Folds the detailed ProtocolType into three coarse classes; used by LocalInfo.setProtocol and
     * computed on demand by BleInfo.getDevProtocolType.
     */
    static DevProtocolType getProtocolType(ProtocolType protocol0) {
        DevProtocolType val;
        // A null protocol yields DEV_PROT_EPP, the same result as any unlisted protocol in the
        // default branch.
        if (protocol0 == null) {
            uSDKLogger.w("getProtocolType, protocol is null so ret DEV_PROT_EPP");
            return DevProtocolType.DEV_PROT_EPP;
        }

        // Plain and _SAFE variants of the same transport map to the same class; e.g.
        // BLE_CAE_DEV_EPP_SAFE gives DEV_PROT_BT_EPP.
        switch (protocol0) {
            case COAP_CAE_DEV_STD:
            case COAP_CAE_DEV_STD_SAFE:
                val = DevProtocolType.DEV_PROT_STD;
                break;
            case BLE_CAE_DEV_EPP:
            case BLE_CAE_DEV_EPP_SAFE:
                val = DevProtocolType.DEV_PROT_BT_EPP;
                break;
            default:
                val = DevProtocolType.DEV_PROT_EPP;
                break;
        }
        return val;
    }

    public SDKUtils.DeviceTypeInfo getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(SDKUtils.DeviceTypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    /**
     * Turns a security version name into the integer stored by both setSecurityVersionName
     * methods; empty, null or unknown names give 0.
     */
    public static int getSecurityVersion(String nameIn) {
        if (TextUtils.isEmpty(nameIn)) {
            return 0;
        }
        // Matching is exact and case-sensitive; e.g. "psk0" gives 4, "cert0" gives 3, and "0.5.0"
        // and "1.1.0" both give 2.
        switch (nameIn) {
            case "0.5.0":
            case "1.1.0":
                return 2;
            case "psk0":
                return 4;
            case "cert0":
                return 3;
            case "1.0.0":
                return 1;
        }
        return 0;
    }

    /**
     * Returns null, not a default type, when uplusId has not yet been accepted; callers must check
     * for null.
     */
    public DeviceType getDeviceType() {
        if (typeInfo == null) {
            uSDKLogger.e("getDeviceType fail typeInfo is null");
            return null;
        }
        return typeInfo.getMainType();
    }

    /**
     * Returns 0 when typeInfo is unset, which callers cannot tell apart from a parsed middle type
     * of 0.
     */
    public int getMiddleType() {
        if (typeInfo == null) {
            uSDKLogger.e("getMiddleType fail typeInfo is null");
            return 0;
        }
        return typeInfo.getMiddleType();
    }

    public String getSpecialId() {
        if (typeInfo == null) {
            uSDKLogger.e("getSpecialId fail typeInfo is null");
            return null;
        }
        return typeInfo.getSpecialId();
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        setProductCode(productCode, true);
    }

    /**
     * With notify true, empty input is ignored and PRODUCT_CODE fires only on a real change; with
     * notify false, the value is stored as given, even null or empty, and no event fires.
     */
    public void setProductCode(String productCode, boolean notify) {
        if (notify) {
            String oldProductCode = this.productCode;
            // The emptiness check is inside the notify branch only, which is why the silent path
            // can clear the code.
            if (TextUtils.isEmpty(productCode)) {
                uSDKLogger.d("set productCode to null so return");
                return;
            }

            if (!StringUtil.equals(oldProductCode, productCode)) {
                this.productCode = productCode;
                monitor.notifyChange(Type.PRODUCT_CODE, oldProductCode, this.productCode);
            }
        } else {
            // Silent path: no comparison and no listener call.
            this.productCode = productCode;
        }
    }

    public boolean isSupportNetworkQuality() {
        return supportNetworkQuality;
    }

    public void setSupportNetworkQuality(boolean supportNetworkQuality) {
        this.supportNetworkQuality = supportNetworkQuality;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getBindTimestamp() {
        return bindTimestamp;
    }

    public void setBindTimestamp(long bindTimestamp) {
        // Keeps the largest timestamp seen: from 100, a call with 50 is ignored and one with 200
        // is kept; since the field starts at 0, zero or negative values are never stored.
        if (bindTimestamp > this.bindTimestamp) {
            this.bindTimestamp = bindTimestamp;
        }
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getIsAuxConfigCapability() {
        return isAuxConfigCapability;
    }

    /**
     * Fires AUX_CONFIG_CAPABILITY only when the value differs from the stored one; the field
     * starts at 0, so a first call with 0 is silent.
     */
    public void setIsAuxConfigCapability(int isAuxConfigCapability) {
        int oldIsAuxConfigCapability = this.isAuxConfigCapability;
        if (oldIsAuxConfigCapability == isAuxConfigCapability) {
            return;
        }

        this.isAuxConfigCapability = isAuxConfigCapability;
        monitor.notifyChange(Type.AUX_CONFIG_CAPABILITY, oldIsAuxConfigCapability, this.isAuxConfigCapability);
    }

    /**
     * Only the stored value 1 counts as supported; 0, 2 or any other number gives false.
     */
    public boolean getIsSupportOneKeyConnect() {
        return isSupportOneKeyConnect == 1;
    }

    public void setIsSupportOneKeyConnect(int isSupportOneKeyConnect) {
        this.isSupportOneKeyConnect = isSupportOneKeyConnect;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    /**
     * Fires QUALITY_LEVEL only on a change; repeating the same level is silent.
     */
    public void setQualityLevel(int qualityLevel) {
        int oldQualityLevel = this.qualityLevel;
        if (oldQualityLevel != qualityLevel) {
            this.qualityLevel = qualityLevel;
            monitor.notifyChange(Type.QUALITY_LEVEL, oldQualityLevel, this.qualityLevel);
        }
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public boolean isNeedUplusId() {
        return needUplusId;
    }

    /**
     * Fires FIX_MODEL_BUG only on the false-to-true transition, with empty strings as placeholder
     * values; true to true, true to false and false to false are silent.
     */
    public void setNeedUplusId(boolean needUplusId) {
        if (!this.needUplusId && needUplusId) {
            // The event fires before the field is assigned, so a listener that reads isNeedUplusId
            // inside the callback still sees false.
            monitor.notifyChange(Type.FIX_MODEL_BUG, "", "");
        }
        this.needUplusId = needUplusId;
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

    public String[] getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String[] groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Only the user and app roles count as virtual; GROUP_ROLE_NORMAL and GROUP_ROLE_DEV give
     * false.
     */
    public boolean isVirtualGroup() {
        return groupRole == GROUP_ROLE_USER || groupRole == GROUP_ROLE_APP;
    }

    /**
     * With no bridge set the answer is true, so callers assume BLE is present by default.
     */
    public boolean isBLEExist() { // device 是否有ble存在
        if (mBridge == null) {
            uSDKLogger.d("call uSDKDevice method[isBLEExist] with empty bridge, so return!");
            return true;
        }
        return mBridge.isBLEExist();
    }

    /**
     * With no bridge set the answer is false, the opposite default to isBLEExist.
     */
    public boolean isBound() {
        if (mBridge == null) {
            uSDKLogger.d("call uSDKDevice method[isBound] with empty bridge, so return!");
            return false;
        }
        return mBridge.isBound();
    }

    public String getName() {
        return name;
    }

    //首次设置name时不通知
    public void setName(String name) {
        // The first value, set while the stored name is null or blank, is stored without firing;
        // later changes fire NAME_CHANGE with old and new values.
        String oldName = this.name;
        if (StringUtil.isNullOrBlank(oldName)) {
            this.name = name;
            return;
        }
        if (!StringUtil.equals(oldName, name)) {
            this.name = name;
            monitor.notifyChange(Type.NAME_CHANGE,oldName,this.name);
        }
    }

    public DeviceInfo.LocalInfo getLocalInfo() {
        return localInfo;
    }

    public DeviceInfo.CloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public DeviceInfo.BleInfo getBleInfo() {
        return bleInfo;
    }

    public BleMeshInfo getBleMeshInfo() {
        return bleMeshInfo;
    }

    public long getConnPriority() {
        return connPriority;
    }

    public void setConnPriority(long connPriority) {
        this.connPriority = connPriority;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Null or blank input is ignored; the first real pid is stored silently, and a later different
     * pid fires PID_CHANGE.
     */
    public void setPid(String pid) {
        if (StringUtil.isNullOrBlank(pid)) {
            return;
        }
        String oldPid = this.pid;
        if (StringUtil.isNullOrBlank(oldPid)) {
            this.pid = pid;
            return;
        }
        // Logged only once a pid is already stored, whether or not the new one differs.
        uSDKLogger.d("Device<%s> set pid from:%s to:%s", devId, oldPid, pid);
        if (!StringUtil.equals(oldPid, pid)) {
            this.pid = pid;
            monitor.notifyChange(Type.PID_CHANGE, oldPid, this.pid);
        }
    }

    /**
     * Null means the value was never reported and reads as 0.
     */
    public int getUpRouter() {
        if (null == upRouter) return 0;
        return upRouter;
    }

    /**
     * Null input is ignored; unlike setPid, the first real value also fires UP_ROUTER_CHANGE,
     * because Objects.equals(null, 1) is false: from unset, a call with 1 fires with old null and
     * new 1.
     */
    public void setUpRouter(Integer upRouter) {
        if (null == upRouter) {
            uSDKLogger.d("set upRouter: with null upRouter");
            return;
        }
        Integer oldVal = this.upRouter;
        // The value is assigned again below in every case; this branch only adds a log line for
        // the first value.
        if (null == oldVal) {

            this.upRouter = upRouter;
            uSDKLogger.d("set upRouter: oldVal is null");
        }

        uSDKLogger.d("set upRouter: Device<%s> from:%d to:%d", devId, oldVal, upRouter);
        this.upRouter = upRouter;

        // Objects.equals compares the boxed values, so two equal Integers that are different
        // objects do not fire.
        if (!Objects.equals(oldVal, upRouter)) {
            uSDKLogger.d("set upRouter: Device<%s> notify change", devId);
            monitor.notifyChange(Type.UP_ROUTER_CHANGE, oldVal, this.upRouter);
        }
    }

    /**
     * Called from BaseInfo.setIsOnline after any section's online flag changes; recomputes the
     * aggregate from the cloud and local flags only.
     */
    private void refreshWifiOnlineState() {
        // The cloud flag wins when it is non-zero; only when it equals DEVICE_OFFLINE is the local
        // flag used, e.g. cloud 0 and local 1 gives 1, cloud 1 and local 0 gives 1, and both 0
        // gives 0.
        int wifiOnlineState = cloudInfo.getIsOnline();
        if (wifiOnlineState == DEVICE_OFFLINE) {
            wifiOnlineState = localInfo.getIsOnline();
        }
        int oldWifiOnlineState = this.wifiOnlineState;
        uSDKLogger.d("Device<%s> set refreshWifiOnlineState from:%d  to:%d", devId, this.wifiOnlineState, wifiOnlineState);
        // WIFI_ONLINE_CHANGE fires only when the merged value moves, so a section change that
        // leaves the merge unchanged produces just the ONLINE_STATE event.
        if (oldWifiOnlineState != wifiOnlineState) {
            this.wifiOnlineState = wifiOnlineState;
            monitor.notifyChange(Type.WIFI_ONLINE_CHANGE, oldWifiOnlineState, this.wifiOnlineState);
        }
    }

    public int getWifiOnlineState() {
        return wifiOnlineState;
    }

    @Override
    public String toString() {
        // Lists the main fields and each section's own toString; sleepState, channel, name and the
        // group fields are left out.
        return "DeviceInfo{" +
                "devId=" + devId +
                "deviceTmpId=" + deviceTmpId +
                ", uplusId=" + uplusId +
                ", productCode=" + productCode +
                ", supportNetworkQuality=" + supportNetworkQuality +
                ", typeInfo=" + typeInfo +
                ", devProtocolType=" + devProtocolType +
                ", bindTimestamp=" + bindTimestamp +
                ", connPriority=" + connPriority +
                ", isAuxConfigCapability=" + isAuxConfigCapability +
                ", isSupportOneKeyConnect=" + isSupportOneKeyConnect +
                ", updatable=" + updatable +
                ", configStatus=" + configStatus +
                ", qualityLevel=" + qualityLevel +
                ", pid='" + pid + "'" +
                ", upRouter=" + upRouter +
                ", localInfo=" + localInfo +
                ", cloudInfo=" + cloudInfo +
                ", bleInfo=" + bleInfo +
                ", bleMeshInfo=" + bleMeshInfo +
                '}';
    }

    /**
     * Common part of every section: an online flag and a data format, plus mInfo for firing events
     * on the owner's monitor and refreshing its wifi state.
     */
    public static class BaseInfo {
        private int isOnline;
        private String dataFormat;        // 数据格式 1:TLV
        /**
         * Package-private, set once in the constructor and used by the subclasses to reach the
         * shared monitor.
         */
        DeviceInfo mInfo;

        BaseInfo(DeviceInfo info) {
            mInfo = info;
        }

        public int getIsOnline() {
            return isOnline;
        }

        /**
         * True only when the stored format is exactly "1"; an unset format gives false.
         */
        public boolean isSupportTlv() {
            return StringUtil.equals(getDataFormat(), "1");
        }

        public String getDataFormat() {
            return dataFormat;
        }

        /**
         * Blank input is ignored and the first format is stored silently; later values are
         * compared case-insensitively, so "a" after "A" is neither stored nor reported.
         */
        public void setDataFormat(String dataFormat) {
            String oldDataFormat = this.dataFormat;
            if (StringUtil.isNullOrBlank(dataFormat)) {
                return;
            }
            if (StringUtil.isNullOrBlank(oldDataFormat)) {
                this.dataFormat = dataFormat;
                return;
            }

            if (!StringUtil.equalsIgnoreCase(oldDataFormat, dataFormat)) {
                this.dataFormat = dataFormat;
                mInfo.monitor.notifyChange(Type.DATA_FORMAT_CHANGE, oldDataFormat, this.dataFormat);
            }
        }

        /**
         * Every section shares this setter, so a change in the local, cloud, BLE or mesh flag
         * fires ONLINE_STATE; the listener gets only the Type and cannot tell which section
         * changed.
         */
        public void setIsOnline(int isOnline) {
            int oldIsOnline = this.isOnline;
            if (oldIsOnline != isOnline) {
                this.isOnline = isOnline;
                mInfo.monitor.notifyChange(Type.ONLINE_STATE, oldIsOnline, this.isOnline);
                // Runs after ONLINE_STATE is sent, so listeners receive ONLINE_STATE before any
                // WIFI_ONLINE_CHANGE caused by the same call.
                mInfo.refreshWifiOnlineState();//设置之后，检查整体状态
            }
        }
    }

    /**
     * Section for data learned about the device over the local network; its constructor is
     * private, so only DeviceInfo creates it.
     */
    public static class LocalInfo extends BaseInfo {
        private int smartlinkSeed;
        private int configMode;           //配网方式

        private String hardwareVer;       //设备硬件层面的版本号描述
        private String softwareVer;       //设备软件层面版本
        private String softwareType;
        private int sharedPort;

        private String wifiMac;           //wifiMac
        private String ipv4;
        private String ipv6;
        private boolean busy;                   //设备忙
        private int port;
        private String protocolVers;          // 支持的协议版本号
        private String mac;                // 物理地址
        private ProtocolType protocol;
        private int localKeyFlag;        // 协议密钥是否可以本地管理
        private int securityVersion;    //安全版本
        private String securityVersionName;    //安全版本名称
        /**
         * Null until setProtocol is first called, since it is only written through
         * setDevProtocolType.
         */
        private DevProtocolType devProtocolType;

        private LocalInfo(DeviceInfo info) {
            super(info);
        }

        public int getSecurityVersion() {
            return securityVersion;
        }

        /**
         * Fires SECURITY_VERSION only on a change; the field starts at 0, so a first name that
         * maps to 0 is silent.
         */
        public void setSecurityVersion(int securityVersion) {
            int oldSecurityVersion = this.securityVersion;
            if (oldSecurityVersion == securityVersion) {
                return;
            }

            this.securityVersion = securityVersion;
            mInfo.monitor.notifyChange(Type.SECURITY_VERSION, oldSecurityVersion, this.securityVersion);
        }

        public String getSecurityVersionName() {
            return securityVersionName;
        }

        /**
         * Stores the raw name unconditionally and then derives the number, so the event fires only
         * if the derived integer changes; e.g. "0.5.0" after "1.1.0" changes the name but not the
         * number 2, so it fires nothing.
         */
        public void setSecurityVersionName(String securityVersionName) {
            this.securityVersionName = securityVersionName;
            setSecurityVersion(DeviceInfo.getSecurityVersion(securityVersionName));
        }

        /**
         * Private and reached only through setProtocol, which keeps devProtocolType consistent
         * with protocol; compared by reference, as enum values are.
         */
        private void setDevProtocolType(DevProtocolType devProtocolType0) {
            DevProtocolType oldDevProtocolType = this.devProtocolType;
            if (oldDevProtocolType != devProtocolType0) {
                this.devProtocolType = devProtocolType0;
                mInfo.monitor.notifyChange(Type.DEV_PROTOCOL_TYPE, oldDevProtocolType, this.devProtocolType);
            }
        }

        public ProtocolType getProtocol() {
            return protocol;
        }

        public DevProtocolType getDevProtocolType() {
            return devProtocolType;
        }

        /**
         * Stores the protocol as given, then stores the derived class; setting null stores null
         * here but DEV_PROT_EPP as the derived type.
         */
        public void setProtocol(ProtocolType protocol) {
            this.protocol = protocol;
            setDevProtocolType(getProtocolType(protocol));
        }

        public int getSmartlinkSeed() {
            return smartlinkSeed;
        }

        public void setSmartlinkSeed(int smartlinkSeed) {
            this.smartlinkSeed = smartlinkSeed;
        }

        public int getConfigMode() {
            return configMode;
        }

        public void setConfigMode(int configMode) {
            this.configMode = configMode;
        }

        public String getHardwareVer() {
            return hardwareVer;
        }

        public void setHardwareVer(String hardwareVer) {
            this.hardwareVer = hardwareVer;
        }

        public String getSoftwareVer() {
            return softwareVer;
        }

        public void setSoftwareVer(String softwareVer) {
            this.softwareVer = softwareVer;
        }

        public String getSoftwareType() {
            return softwareType;
        }

        public void setSoftwareType(String softwareType) {
            this.softwareType = softwareType;
        }

        public int getSharedPort() {
            return sharedPort;
        }

        public void setSharedPort(int sharedPort) {
            this.sharedPort = sharedPort;
        }

        public String getWifiMac() {
            return wifiMac;
        }

        public void setWifiMac(String wifiMac) {
            this.wifiMac = wifiMac;
        }

        public String getIpv4() {
            return ipv4;
        }

        public void setIpv4(String ipv4) {
            String old = this.ipv4;
            // Empty input is ignored and IP fires only on a change, so an ipv4 can be replaced but
            // never cleared; setIpv6 has no such checks and fires nothing.
            if (!TextUtils.isEmpty(ipv4) && !Objects.equals(ipv4, old)) {
                this.ipv4 = ipv4;
                mInfo.monitor.notifyChange(Type.IP, old, this.ipv4);
            }
        }

        public String getIpv6() {
            return ipv6;
        }

        public void setIpv6(String ipv6) {
            this.ipv6 = ipv6;
        }

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            int oldPort = this.port;
            // Zero and negative ports are ignored, so a stored port can be replaced but not
            // cleared; PORT fires only on a change.
            if (port > 0 && oldPort != port) {
                this.port = port;
                mInfo.monitor.notifyChange(Type.PORT, oldPort, this.port);
            }
        }

        public String getProtocolVers() {
            return protocolVers;
        }

        public void setProtocolVers(String protocolVers) {
            this.protocolVers = protocolVers;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getLocalKeyFlag() {
            return localKeyFlag;
        }

        public void setLocalKeyFlag(int localKeyFlag) {
            this.localKeyFlag = localKeyFlag;
        }
    }


    /**
     * 用于存储云端DeviceInfo信息
     */
    public static class CloudInfo extends BaseInfo {
        /**
         * Boxed so that a never-reported value reads as 0 through getOfflineDays and the first
         * report can be stored silently.
         */
        private Integer offlineDays;    // 离线天数
        private String devVer;
        private boolean cloudActive; // 是否云端激活
        private int activeOfflineCause;//订阅未激活设备，设备离线原因

        private CloudInfo(DeviceInfo info) {
            super(info);
        }

        public String getDevVer() {
            return devVer;
        }

        public void setDevVer(String devVer) {
            this.devVer = devVer;
        }

        public boolean isCloudActive() {
            return cloudActive;
        }

        /**
         * Activation is one-way: once true, a later false is logged and dropped, so only the
         * false-to-true change fires CLOUD_ACTIVE.
         */
        public void setCloudActive(boolean cloudActive) {
            boolean old = this.cloudActive;
            if (old && !cloudActive) {
                uSDKLogger.w("device<%s> notify CLOUD_ACTIVE change no need, is already activation!", mInfo.devId);
                return;
            }

            if (old != cloudActive) {
                this.cloudActive = cloudActive;
                uSDKLogger.d("device<%s> notify CLOUD_ACTIVE change origin = %s, new = %s", mInfo.devId, old, cloudActive);
                mInfo.monitor.notifyChange(Type.CLOUD_ACTIVE, old, this.cloudActive);
            }
        }

        public int getActiveOfflineCause() {
            return activeOfflineCause;
        }

        /**
         * Null input is ignored; the field is assigned before the comparison, and
         * ACTIVE_OFFLINE_CAUSE_CHANGE fires only when the number differs, e.g. from 0, a call with
         * 0 changes nothing visible.
         */
        public void setActiveOfflineCause(Integer activeOfflineCauseIn) {
            if (activeOfflineCauseIn == null) {
                uSDKLogger.d("device<%s> activeOfflineCauseIn set with null, so return!", mInfo.devId);
                return;
            }

            uSDKLogger.d("device<%s> activeOfflineCauseIn set activeOfflineCause from:%d to:%d", mInfo.devId, activeOfflineCause, activeOfflineCauseIn);
            int oldActiveOfflineCause = this.activeOfflineCause;
            this.activeOfflineCause = activeOfflineCauseIn;
            if (oldActiveOfflineCause != activeOfflineCause) {
                mInfo.monitor.notifyChange(Type.ACTIVE_OFFLINE_CAUSE_CHANGE, oldActiveOfflineCause, this.activeOfflineCause);
            }
        }

        public int getOfflineDays() {
            if (null == offlineDays) return 0;
            return offlineDays;
        }

        /**
         * Null input is ignored; the first value is stored silently, and later a different value
         * fires OFFLINE_DAYS_CHANGE with both values, e.g. 3 then 5 fires with 3 and 5.
         */
        public void setOfflineDays(Integer offlineDaysIn) {
            if (offlineDaysIn == null) {
                uSDKLogger.d("device<%s> offlineDays set with null, so return!", mInfo.devId);
                return;
            }

            if (null == offlineDays) {
                this.offlineDays = offlineDaysIn;
                return;
            }

            uSDKLogger.d("device<%s> offlineDaysIn set offlineDays from:%d to:%d", mInfo.devId, offlineDays, offlineDaysIn);
            Integer oldOfflineDays = this.offlineDays;
            this.offlineDays = offlineDaysIn;
            // Objects.equals compares the boxed Integers by value, not by identity.
            if (!Objects.equals(oldOfflineDays, offlineDays)) {
                mInfo.monitor.notifyChange(Type.OFFLINE_DAYS_CHANGE, oldOfflineDays, this.offlineDays);
            }
        }
    }

    /**
     * Section for the Bluetooth link; it keeps its own protocol and security version, separate
     * from LocalInfo.
     */
    public static class BleInfo extends BaseInfo {
        public static final String V4 = "4";
        public static final String V5 = "5";
        public static final String V6 = "6";

        private String bleDevId;
        private int accessoryWifi;         // 蓝牙设备配套的wifi设备
        private ProtocolType protocol;    // ble protocol
        private String protocolVers;    // 支持的协议版本号
        private String wifiMac;
        private int securityVersion;    //安全版本
        private String securityVersionName;    //安全版本名称
        private int bleStatus;              // BLE 连接状态
        private int isConnectable;
        private boolean isOTA;
        private int mode; // 此蓝牙连接的模式，0 正常模式，1，产测模式
        private Integer isAutoConnect; //连接设定是否自动连接 0:不自动连接 1:自动连接
        private boolean qcNeedCare;
        private BleInfo(DeviceInfo info) {
            super(info);
        }

        public int getSecurityVersion() {
            return securityVersion;
        }

        /**
         * Uses the same SECURITY_VERSION Type as LocalInfo, so a listener cannot tell which
         * section's security version changed.
         */
        public void setSecurityVersion(int securityVersion) {
            int oldSecurityVersion = this.securityVersion;
            if (oldSecurityVersion != securityVersion) {
                this.securityVersion = securityVersion;
                mInfo.monitor.notifyChange(Type.SECURITY_VERSION, oldSecurityVersion, this.securityVersion);
            }
        }

        public String getSecurityVersionName() {
            return securityVersionName;
        }

        /**
         * Same flow as LocalInfo: the name is stored as given and the number is derived through
         * DeviceInfo.getSecurityVersion.
         */
        public void setSecurityVersionName(String securityVersionName) {
            this.securityVersionName = securityVersionName;
            setSecurityVersion(DeviceInfo.getSecurityVersion(securityVersionName));
        }

        /**
         * Computed on each call from the current protocol rather than stored, so changing the
         * protocol fires no DEV_PROTOCOL_TYPE event here; a null protocol gives DEV_PROT_EPP.
         */
        public DevProtocolType getDevProtocolType() {
            return getProtocolType(protocol);
        }

        public ProtocolType getProtocol() {
            return protocol;
        }

        public void setProtocol(ProtocolType protocol) {
            this.protocol = protocol;
        }

        public int getAccessoryWifi() {
            return accessoryWifi;
        }

        public void setAccessoryWifi(int accessoryWifi) {
            this.accessoryWifi = accessoryWifi;
        }

        public String getBleDevId() {
            return bleDevId;
        }

        public void setBleDevId(String bleDevId) {
            this.bleDevId = bleDevId;
        }

        public String getProtocolVers() {
            return protocolVers;
        }

        public void setProtocolVers(String protocolVers) {
            this.protocolVers = protocolVers;
        }

        public int getBleStatus() {
            return bleStatus;
        }

        public void setBleStatus(int bleStatus) {
            this.bleStatus = bleStatus;
        }

        public int getIsConnectable() {
            return isConnectable;
        }

        public void setIsConnectable(int isConnectable) {
            this.isConnectable = isConnectable;
        }

        public boolean isOTA() {
            return isOTA;
        }


        public void setOTA(boolean OTA) {
            isOTA = OTA;
        }

        public String getWifiMac() {
            return wifiMac;
        }

        public void setWifiMac(String wifiMac) {
            this.wifiMac = wifiMac;
        }

        /**
         * A never-set value reads as 0.
         */
        public int getIsAutoConnect() {
            if (null == isAutoConnect) return 0;
            return isAutoConnect;
        }

        /**
         * The first call stores its value silently; later calls fire AUTO_CONNECT_CHANGE only on a
         * change, e.g. 1 then 0 fires once.
         */
        public void setIsAutoConnect(int isAutoConnect) {
            Integer oldIsAutoConnect = this.isAutoConnect;
            if (null == oldIsAutoConnect) {
                this.isAutoConnect = isAutoConnect;
                return;
            }
            // oldIsAutoConnect is unboxed here, so this compares numbers, not object identity.
            if (oldIsAutoConnect != isAutoConnect) {
                this.isAutoConnect = isAutoConnect;
                mInfo.monitor.notifyChange(Type.AUTO_CONNECT_CHANGE, oldIsAutoConnect, this.isAutoConnect);
            }
        }

        public int getMode() {
            return mode;
        }

        /**
         * True only for MODE_PROD_TEST; any other mode value counts as not production test.
         */
        public boolean isProdTestMode() {
            return mode == DeviceInfo.MODE_PROD_TEST;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isQcNeedCare() {
            return qcNeedCare;
        }

        public void setQcNeedCare(boolean qcNeedCare) {
            this.qcNeedCare = qcNeedCare;
        }

        @Override
        public String toString() {
            // Includes the data format from BaseInfo through getDataFormat but leaves out
            // qcNeedCare and the online flag.
            return "BleInfo{" +
                    "bleDevId='" + bleDevId + '\'' +
                    ", accessoryWifi=" + accessoryWifi +
                    ", protocol=" + protocol +
                    ", protocolVers='" + protocolVers + '\'' +
                    ", wifiMac='" + wifiMac + '\'' +
                    ", securityVersion=" + securityVersion +
                    ", securityVersionName='" + securityVersionName + '\'' +
                    ", bleStatus=" + bleStatus +
                    ", isConnectable=" + isConnectable +
                    ", isOTA=" + isOTA +
                    ", mode=" + mode +
                    ", isAutoConnect=" + isAutoConnect +
                    ", dataFormat='" + getDataFormat() + '\'' +
                    '}';
        }
    }

    /**
     * Section for mesh networking; unlike the other sections its constructor is public.
     */
    public static class BleMeshInfo extends BaseInfo {
        private String bleDevId;
        private String machineId;
        private String myGroupDevId;  //当前组对应的设备id
        private String devKey;
        private int elementAddr;
        private boolean isGroup;

        public BleMeshInfo(DeviceInfo info) {
            super(info);
        }

        public int getElementAddr() {
            return elementAddr;
        }

        /**
         * Fires ELEMENT_ADDR_UPDATE only on a change; the address starts at 0, so a first call
         * with 0 is silent.
         */
        public void setElementAddr(int addr) {
            int old = this.elementAddr;
            if (old != addr) {
                this.elementAddr = addr;
                mInfo.monitor.notifyChange(Type.ELEMENT_ADDR_UPDATE, old, this.elementAddr);
            }
        }

        public String getMyGroupDevId() {
            return myGroupDevId;
        }

        /**
         * An equal id returns at once; otherwise the new id is stored and GROUP fires on this
         * device with placeholder false values, so listeners must re-read the group state
         * themselves.
         */
        public void setMyGroupDevId(String groupDevId) {
            String old = this.myGroupDevId;
            if (StringUtil.equals(old, groupDevId)) return;
            this.myGroupDevId = groupDevId;
            uSDKLogger.d("setMyGroupDevId myGroupDevId = %s", groupDevId);
            mInfo.monitor.notifyChange(Type.GROUP, false, false);

            // 同时通知原组对应的设备
            if (!TextUtils.isEmpty(old)) {
                // When the previous id is non-empty, the record for that id is fetched from
                // UHomeDeviceManager with an empty first argument, and GROUP is also fired on its
                // monitor so the old group hears of the change; the device for the new id is not
                // notified here.
                UHomeDeviceInfo device = UHomeDeviceManager.getInstance().newIfAbsent("", old);
                if (device != null) {
                    device.getDeviceInfo().monitor.notifyChange(Type.GROUP, false, false);
                }
            }
        }

        public boolean isGroup() {
            return isGroup;
        }

        /**
         * Fires GROUP with the old and new flags, but listeners receive only the Type.
         */
        public void setGroup(boolean group) {
            boolean old = this.isGroup;
            if (old != group) {
                this.isGroup = group;
                mInfo.monitor.notifyChange(Type.GROUP, old, this.isGroup);
            }
        }

        public String getDevKey() {
            return devKey;
        }

        public void setDevKey(String devKey) {
            this.devKey = devKey;
        }

        public String getBleDevId() {
            return bleDevId;
        }

        public void setBleDevId(String bleDevId) {
            this.bleDevId = bleDevId;
        }

        public String getMachineId() {
            return machineId;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }
    }

    /**
     * Generic old/new callback shape; the Monitor in this class does not hold or call it.
     */
    public interface IDeviceInfoMonitor<T> {
        void onChange(T oldVal, T newVal);
    }

    /**
     * The callback the Monitor calls; it receives only the Type, so listeners read current values
     * from the DeviceInfo itself.
     */
    public interface IDeviceInfoMonitorSimple {
        void onChange(Type type);
    }

    /**
     * Inner (non-static) class, so each Monitor belongs to one DeviceInfo; only its notifyChange
     * is used by the setters above.
     */
    public class Monitor {
        /**
         * CopyOnWriteArraySet ignores a listener added twice, and listeners added or removed
         * during a notification do not change the pass already running.
         */
        private Set<IDeviceInfoMonitorSimple> monitorSimpleSet = new CopyOnWriteArraySet<>();

        Monitor() {
        }

        public void addDeviceInfoMonitor(IDeviceInfoMonitorSimple monitor){
            monitorSimpleSet.add(monitor);
        }

        /**
         * Package-private; removes every listener at once.
         */
        void clearMonitors(){ monitorSimpleSet.clear(); }

        public void rmDeviceInfoMonitor(IDeviceInfoMonitorSimple monitor){
            monitorSimpleSet.remove(monitor);
        }

        /**
         * Private, but reachable from the outer class and its nested sections because they share
         * the top-level class; oVal and nVal are accepted but dropped, and each listener runs
         * synchronously on the caller's thread, so a listener that throws stops the rest of the
         * loop and the setter that called it.
         */
        private void notifyChange(Type type, Object oVal, Object nVal) {
            for (Iterator<IDeviceInfoMonitorSimple> it0 = monitorSimpleSet.iterator(); it0.hasNext(); ) {
                IDeviceInfoMonitorSimple monitor = it0.next();
                monitor.onChange(type);
            }
        }
    }

    /**
     * The change kinds passed to listeners; the same Type can come from several setters, e.g.
     * GROUP from setGroup and setMyGroupDevId, and ONLINE_STATE from every section.
     */
    public enum Type {
        BUSY,              //设备忙
        UPLUS_ID,
        IP,
        PORT,
        SHARE_PORT,
        DEV_PROTOCOL_TYPE, //connect模块连接的protocol
        SECURITY_VERSION,
        GROUP,
        AUX_CONFIG_CAPABILITY,

        SLEEP_STATE_CHANGED,
        ONLINE_STATE,
        CONTROL_STATE,
        CLOUD_ACTIVE,
        QUALITY_LEVEL,
        FIX_MODEL_BUG,
        PRODUCT_CODE,
        ELEMENT_ADDR_UPDATE, // mesh绑定时地址更新
        AUTO_CONNECT_CHANGE, //蓝牙的自动重连属性改变
        NAME_CHANGE,        //name变更
        ACTIVE_OFFLINE_CAUSE_CHANGE,    //非激活设备的离线原因发生变化
        PID_CHANGE,         //pid变化
        DATA_FORMAT_CHANGE, // 数据格式变化
        UP_ROUTER_CHANGE,   // 下挂在路由器的状态变化
        OFFLINE_DAYS_CHANGE,
        WIFI_ONLINE_CHANGE,

    }
}
