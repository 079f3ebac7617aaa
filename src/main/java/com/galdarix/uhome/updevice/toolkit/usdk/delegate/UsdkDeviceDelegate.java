/*
 * Declares what the toolkit needs from a single uSDK device. Synchronous getters expose identity,
 * online and link state, network level, sleep and control state, offline data and fault codes.
 * Actions such as connecting, subscribing, reading and writing attributes, running operations,
 * OTA, binding, grouping, BLE history and wake-up return void and report their outcome through a
 * callback delegate. Sub-devices, parents and group members are typed as this same interface, and
 * setDeviceListener registers the receiver for ongoing device events.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface UsdkDeviceDelegate {

    String getDeviceId();

    String getSpecialId();

    String getUplusId();

    String getType();

    String getTypeCode();

    String getProductCode();

    String getModel();

    String getSmartLinkSoftwareVersion();

    String getSmartLinkHardwareVersion();

    /**
     * Two online-state forms sit side by side: this one returns the uSDK enum, while
     * getOnlineStateV2 returns the toolkit's UpDeviceRealOnlineV2 entity.
     */
    UpuSDKDeviceOnlineState getOnlineState();

    UpDeviceRealOnlineV2 getOnlineStateV2();

    UpuSDKDeviceStatusConst getStatus();

    /**
     * Local and BLE link states come from separate getters that share the UpDeviceConnection type,
     * so each channel's state is read on its own.
     */
    UpDeviceConnection getLocalState();

    UpDeviceConnection getBleState();

    UpDeviceNetType getNetType();

    DeviceNetworkLevel getNetQualityLevel();

    UpDeviceControlState getDeviceControlState();

    UpDeviceOnlyConfigState getDeviceOnlyConfigState();

    UpDeviceSleepState getSleepState();

    boolean isModuleNeedOTA();

    /**
     * The return type is a boxed Integer, so callers must allow for null before unboxing it.
     */
    Integer getFaultInformationStateCode();


    /**
     * The QC channel uses its own IQcConnectCallbackDelegate for connecting, while disconnecting
     * takes the generic ICallbackDelegate.
     */
    void qcConnect(IQcConnectCallbackDelegate<Void> delegate);
    void qcDisconnect(ICallbackDelegate<Void> delegate);

    void connectNeedProperties(IuSdkCallbackDelegate delegate);

    void connectNeedPropertiesSync(IuSdkCallbackDelegate delegate);

    void disconnect(IuSdkCallbackDelegate delegate);

    void subscribeResource(String resource, IuSdkCallbackDelegate delegate);

    /**
     * Unlike subscribeResource and unsubscribeResource, this variant takes a generic
     * ICallbackDelegate<Void> instead of IuSdkCallbackDelegate.
     */
    void subscribeResourceWithDecode(String resource, ICallbackDelegate<Void> delegate);

    void unsubscribeResource(String resource, IuSdkCallbackDelegate delegate);

    void getNetworkQualityV2(ICallbackDelegate<UsdkNetworkQualityInfoV2Delegate> delegate);

    void readAttribute(String attr, int timeout, IuSdkReadAttributeDelegate delegate);

    void writeAttribute(String attr, String value, int timeout, IuSdkCallbackDelegate delegate);

    /**
     * The overload is chosen by the callback's static type: an IuSdkCallbackWithTraceDelegate
     * selects this form rather than the IuSdkCallbackDelegate one. execOperation is overloaded the
     * same way.
     */
    void writeAttribute(String attr, String value, int timoutMs, IuSdkCallbackWithTraceDelegate delegate);

    HashMap<String, UsdkDeviceAttributeDelegate> getAttributeMap();

    void execOperation(String opt, List<UpuSDKArgument> args, int timeout, IuSdkCallbackDelegate delegate);

    void execOperation(String opt, List<UpuSDKArgument> args, int timeout, IuSdkCallbackWithTraceDelegate delegate);

    ArrayList<UsdkDeviceAlarmDelegate> getAlarmList();

    int getOfflineDays();

    UpDeviceOfflineCause getOfflineCause();

    void moduleOTA(IuSdkOtaCallbackDelegate delegate);

    void setDeviceListener(DeviceListenerDelegate listener);

    boolean inFocus();

    boolean outFocus();

    boolean isBound();

    /**
     * Sub-devices are returned as this same interface, so each one offers the full set of device
     * operations.
     */
    ArrayList<UsdkDeviceDelegate> getSubDeviceList();

    UsdkDeviceDelegate getParentDevice();

    void getDeviceBindInfo(String uid, int bindType, IuSdkGetDeviceBindInfoDelegate delegate);

    void updateRouterSsId(UpRouterInfo upRouterInfo, UpUpdateRouterSsIdCallBack delete);

    int getSubDeviceId();

    boolean isGroup();

    /**
     * The new group arrives in the callback as a UsdkDeviceDelegate, so a group is handled like
     * any device, with isGroup and getGroupMemberList applying to it.
     */
    void createGroup(int groupType, ICallbackDelegate<UsdkDeviceDelegate> callback);

    void deleteGroup(ICallbackDelegate<Void> callback);

    void fetchGroupableDeviceList(ICallbackDelegate<List<UsdkDeviceDelegate>> callback);

    void addDevicesToGroup(List<UsdkDeviceDelegate> devices, int opportunity, IProgressCallbackDelegate<UsdkDeviceDelegate, Void> callback);

    void removeDevicesFromGroup(List<UsdkDeviceDelegate> devices, int opportunity, IProgressCallbackDelegate<UsdkDeviceDelegate, Void> callback);

    List<UsdkDeviceDelegate> getGroupMemberList();

    /**
     * Board FOTA is split across three calls, each with its own callback type: info as
     * FotaInfoDelegate, start with no result, and status as FotaStatusInfoDelegate.
     */
    void checkBoardFotaInfo(ICallbackDelegate<FotaInfoDelegate> callback);
    void startBoardFota(ICallbackDelegate<Void> callback);
    void fetchBoardFotaStatus(ICallbackDelegate<FotaStatusInfoDelegate> callback);

    void startFoTa(String fotainfo, String uplusid, ICallbackDelegate<Void> callback);

    /**
     * 拉取 BLE 历史数据.
     */
    void fetchBLEHistoryData(ICallbackDelegate<Void> callback);

    /**
     * 取消 BLE 历史数据的拉取
     */
    void cancelFetchBLEHistoryData(ICallbackDelegate<Void> callback);

    /**
     * 唤醒设备
     */
    void wakeUpDevice(ICallbackDelegate<Void> callback);
}
