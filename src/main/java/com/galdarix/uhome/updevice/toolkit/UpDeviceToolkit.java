/*
 * Declares the device-access toolkit contract. Most operations return an RxJava Observable that
 * emits an UpDeviceResult, so callers subscribe for the outcome rather than getting a value back
 * directly. Only getToolkitState, getSupportProtocol, getToolkitVersion and setTracker answer
 * synchronously. Toolkit-wide calls such as attach, detach, state and version sit beside
 * per-device calls keyed by a device ID string, along with group, gateway sub-device,
 * network-quality and firmware-update operations. attachToolkit hands over a
 * UpDeviceToolkitListener that is told of UpDeviceToolkitState changes, which getToolkitState can
 * also read on demand. The timeout constants are seconds by their own comments: a default of 15
 * within 5 to 60 for single-device operations, and 90 up to 180 for group operations.
 */
package com.galdarix.uhome.updevice.toolkit;

import com.galdarix.uhome.updevice.common.UpDeviceExecutable;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceTracker;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.BindDeviceWithoutWifiProgressListener;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.QcConnectTimeoutListener;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.UpdateRouterSsIdProgressListener;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * UplusSDK设备接入Toolkit
 */
public interface  UpDeviceToolkit extends UpDeviceExecutable {
    /** 设备操作超时时间默认15s */
    int TIMEOUT_DEFAULT = 15;

    /** 设备操作超时时间最小5s */
    int TIMEOUT_MINIMUM = 5;

    /** 设备操作超时时间最大60s */
    int TIMEOUT_MAXIMUM = 60;

    /** 组操作超时时间 */
    int GROUP_TIMEOUT = 90;

    /** 组操作超时时间最大值 */
    int GROUP_TIMEOUT_MAX = 180;

    /**
     * 连接到实例，返回结果为实例ID
     */
    Observable<UpDeviceResult<String>> attachToolkit(UpDeviceToolkitListener toolkitListener, UpDeviceDetectListener detectListener);

    /**
     * 获取toolkit的状态
     */
    UpDeviceToolkitState getToolkitState();

    /**
     * 断开连接
     */
    Observable<UpDeviceResult<String>> detachToolkit();

    /**
     * 获取sdk支持的协议
     */
    String getSupportProtocol();

    /**
     * 获取toolkit的版本
     */
    String getToolkitVersion();

    /**
     * 连接到实例，返回结果为设备ID
     */
    Observable<UpDeviceResult<String>> attachDevice(String deviceId, UpDeviceReportListener reportListener);

    /**
     * Takes the same device ID and report listener as attachDevice, and it too delivers its result
     * through an Observable of UpDeviceResult carrying a String. How it differs from attachDevice
     * is decided by the implementing class.
     */
    Observable<UpDeviceResult<String>> attachDeviceSync(String deviceId, UpDeviceReportListener reportListener);

    /**
     * wifi连接，但在MQTT/TCP等连接断掉时不做反连
     * @param deviceId 设备ID
     * @param reportListener 设备上报监听者
     * @return 设备ID
     */
    Observable<UpDeviceResult<String>> attachDeviceWithoutConnect(String deviceId, UpDeviceReportListener reportListener);

    /**
     * 绑定资源文件，返回结果为文件名
     */
    Observable<UpDeviceResult<String>> attachResource(String deviceId, String resourceName);

    /**
     * 绑定解码资源文件，返回结果为文件名
     */
    Observable<UpDeviceResult<String>> attachDecodeResource(String deviceId, String decodeResourceName);

    /**
     * 断开绑定，返回结果为设备ID
     */
    Observable<UpDeviceResult<String>> detachDevice(String deviceId);

    /**
     * Counterpart of attachDeviceWithoutConnect. It takes only the device ID because the report
     * listener was supplied at attach time.
     */
    Observable<UpDeviceResult<String>> detachDeviceWithoutConnect(String deviceId);

    /**
     * 移除资源文件，返回结果为文件名
     */
    Observable<UpDeviceResult<String>> detachResource(String deviceId, String resourceName);

    /**
     * 获取所有设备信息
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getDeviceBaseInfoList();

    /**
     * 连接设备
     */
    Observable<UpDeviceResult<String>> connectDevice(String deviceId);

    /**
     * 断开设备连接
     */
    Observable<UpDeviceResult<String>> disconnectDevice(String deviceId);

    /**
     * 快连连接设备
     */
    Observable<UpDeviceResult<String>> qcConnectDevice(String deviceId, QcConnectTimeoutListener timeoutListener);

    /**
     * 断开快连连接
     */
    Observable<UpDeviceResult<String>> qcDisconnectDevice(String deviceId);

    /**
     * 查询设备基础信息
     */
    Observable<UpDeviceResult<UpDeviceBaseInfo>> getDeviceBaseInfo(String deviceId);

    /**
     * 查询设备连接信息
     */
    Observable<UpDeviceResult<UpDeviceConnection>> getDeviceConnection(String deviceId);

    /**
     * 查询设备BLE状态
     */
    Observable<UpDeviceResult<UpDeviceConnection>> getDeviceBleState(String deviceId);

    /**
     * 查询设备属性列表
     */
    Observable<UpDeviceResult<List<UpDeviceAttribute>>> getDeviceAttributeList(String deviceId);

    /**
     * 查询设备属性
     */
    Observable<UpDeviceResult<UpDeviceAttribute>> getDeviceAttributeByName(String deviceId, String attributeName, int attributeState);

    /**
     * 发送控制命令（无Trace）
     */
    Observable<UpDeviceResult<String>> executeDeviceCommand(String deviceId, UpDeviceCommand command, int timeout);

    /**
     * 发送控制命令（有Trace）
     */
    Observable<UpDeviceResult<String>> executeDeviceCommandWithTrace(String deviceId, UpDeviceCommand command, int timeout);

    /**
     * 获取当前设备控制状态
     */
    Observable<UpDeviceResult<UpDeviceControlState>> getDeviceControlState(String deviceId);

    /**
     * 获取当前绑定状态
     */
    Observable<UpDeviceResult<Boolean>> isBound(String deviceId);

    /**
     * 判断是否为组设备
     */
    Observable<UpDeviceResult<Boolean>> isGroup(String groupDeviceId);

    /**
     * 获取配网路由器信息
     */
    Observable<UpDeviceResult<UpConfigRouterInfo>> getConfigRouterInfo();

    /**
     * 局域网设备绑定
     */
    Observable<UpDeviceResult<String>> bindDeviceWithoutWifi(String lanDeviceId, BindDeviceWithoutWifiProgressListener progressListener);


    /**
     * The parameter map is typed Map<String, ? super Object>. Object has no supertype but itself,
     * so only a Map<String, Object> fits, and a Map<String, String> will not compile here. The
     * same holds for getDeviceBindInfo.
     */
    Observable<UpDeviceResult<String>> connectRemoteDevices(List<UpDeviceBaseInfo> subDeviceList , Map<String,?super Object> param);

    /**
     * Takes no device list, unlike connectRemoteDevices, so which remote devices it drops is
     * settled by the implementation's own state.
     */
    Observable<UpDeviceResult<String>> disconnectRemoteDevices();

    /**
     * The day count comes back boxed inside UpDeviceResult, so callers must check the result
     * before unboxing, because a null Integer would throw on unboxing.
     */
    Observable<UpDeviceResult<Integer>> getDeviceOfflineDays(String deviceId);

    /**
     * Returns the fault state as a boxed Integer code rather than a caution list.
     * getDeviceCautionList is the call for the detailed entries.
     */
    Observable<UpDeviceResult<Integer>> getFaultInformationStateCode(String deviceId);

    /**
     * 获取当前设备离线原因
     */
    Observable<UpDeviceResult<UpDeviceOfflineCause>> getDeviceOfflineCause(String deviceId);

    /**
     * 获取当前设备休眠状态
     */
    Observable<UpDeviceResult<UpDeviceSleepState>> getDeviceSleepState(String deviceId);

    /**
     * 获取设备绑定信息
     */
    Observable<UpDeviceResult<String>> getDeviceBindInfo(String subDeviceId, Map<String,? super Object> deviceBindInfo);

    /**
     * 创建设备组
     */
    Observable<UpDeviceResult<UpDeviceBaseInfo>> createGroup(String groupName);

    /**
     * 删除设备组
     */
    Observable<UpDeviceResult<String>> deleteGroup(String deviceGroupId);

    /**
     * 组中添加设备
     */
    Observable<UpDeviceResult<DeviceListOperateResult>> addDevicesToGroup(String deviceGroupId , String[] deviceList);

    /**
     * 从组中移除设备
     */
    Observable<UpDeviceResult<DeviceListOperateResult>> removeDevicesFromGroup(String deviceGroupId,String[] deviceIds);

    /**
     * 获取可加入组设备
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> fetchGroupAbleDeviceList(String deviceGroupId);

    /**
     * 获取组成员信息
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getGroupMemberList(String deviceGroupId);

    /**
     * Reports the device's network type as an UpDeviceNetType. getNetworkQuality and
     * getNetworkQualityLevel give the finer quality data.
     */
    Observable<UpDeviceResult<UpDeviceNetType>>  getNetType(String deviceId);

    /**
     * Returns a DeviceNetWorkQualityInfo for one device ID. The similarly named
     * getNetworkQualityLevel returns a DeviceNetworkLevel instead.
     */
    Observable<UpDeviceResult<DeviceNetWorkQualityInfo>> getNetworkQuality(String deviceId);

    /**
     * 查询设备在线状态
     */
    Observable<UpDeviceResult<UpDeviceRealOnline>> getDeviceOnlineStatus(String deviceId);

    /**
     * 查询设备在线状态 v2
     */
    Observable<UpDeviceResult<UpDeviceRealOnlineV2>> getDeviceOnlineV2Status(String deviceId);


    /**
     * 获取设备的caution列表
     */
    Observable<UpDeviceResult<List<UpDeviceCaution>>> getDeviceCautionList(String deviceId);


    /**
     * Takes no device ID and acts on the whole list. Its String result, like the other
     * command-style calls, only signals the outcome of the refresh.
     */
    Observable<UpDeviceResult<String>> refreshUsdkDeviceList();

    /**
     * 只配状态下的设备基础信息
     */
    Observable<UpDeviceResult<UpDeviceOnlyConfigState>> getDeviceOnlyConfigState(String deviceId);

    /*
     * 网关子设备列表
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoList(String gatewayId);


    /*
     * 查询子设备所属网关
     */
    Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> getSubDevBaseInfoListBySubDev(String subDeviceId);

    /**
     * smartlink模组ota.
     */
    Observable<UpDeviceResult<String>> startWashFota(String deviceThingName, String fotaVersion, String targetVersion);

    /**
     * 查询网关模组ota状态.
     */
    Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess(String deviceId);

    /**
     * 开始网关模组ota.
     */
    Observable<UpDeviceResult<String>> startBoardFota(String deviceId);

    /**
     * 检查网关模组ota信息.
     */
    Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess(String deviceId);

    /**
     * 更新设备的路由器SSID
     */
    Observable<UpDeviceResult<String>> updateRouterSsId(String deviceId, UpRouterInfo routerInfo, UpdateRouterSsIdProgressListener progressListener);
    /**
     * 新增模组ota
     */
    Observable<UpDeviceResult<DeviceOtaStatusInfo>> moduleOTA(String deviceId);

    /**
     * 获取是否需要ota信息
     */
    Observable<UpDeviceResult<Boolean>> isModuleNeedOta(String deviceId);

    /**
     * inFocus and outFocus form a pair keyed by the same device ID, and each emits a Boolean
     * result.
     */
    Observable<UpDeviceResult<Boolean>> inFocus(String deviceId);
    /**
     * Counterpart of inFocus, called with the same device ID to leave the state that inFocus
     * entered.
     */
    Observable<UpDeviceResult<Boolean>> outFocus(String deviceId);

    /**
     * Its parameter is named id rather than deviceId, as in getSmartLinkSoftwareVersion, but it is
     * passed the same way as the other per-device calls.
     */
    Observable<UpDeviceResult<DeviceNetworkLevel>> getNetworkQualityLevel(String id);

    /**
     * 获取当前smartLink软件版本
     */

     Observable<UpDeviceResult<String>> getSmartLinkSoftwareVersion(String id);

    /**
     * A plain void setter with no Observable, so the tracker is installed as soon as the call
     * returns rather than on subscription.
     */
    void setTracker(UpDeviceTracker tracker);

    /**
     * 获取历史数据
     */
    Observable<UpDeviceResult<String>> fetchBLEHistoryData(String deviceId);

    /**
     * 取消历史数据获取
     */
    Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData(String deviceId);
}
