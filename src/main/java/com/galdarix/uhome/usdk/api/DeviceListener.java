/*
 * Base device listener whose callbacks by default log a warning and otherwise ignore the event, so
 * a subclass overrides only the notifications it needs. Each default returns at once without
 * touching the device. The warning makes an unhandled callback visible in the logs. The class is
 * abstract, so it is used only through subclasses, and any interface method not defined here must
 * be supplied by them.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListenerWithResource;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;

/**
 * 接口描述：设备监听器，如设备的在线状态、固件升级状态发生变化，设备错误、状态、属性等发生变化需要通知接入方等
 */
public abstract class DeviceListener implements IuSDKDeviceListenerWithResource {

  /**
   * Byte-array payloads arrive here and string payloads through onReceiveDecodeResource; both
   * defaults discard the data.
   */
  @Override
  public void onReceive(uSDKDevice device, String identifier, byte[] data) {
    uSDKLogger.w(" please implementing interfaces<onReceive> that business needs");
  }

  /**
   * Still callable despite the deprecation; onUpdateFOTAStatus takes the same FOTAStatusInfo type.
   */
  @Deprecated
  public void onBoardFOTAStatusChange(uSDKDevice device, FOTAStatusInfo statusInfo) {
    uSDKLogger.w(" please implementing interfaces<onBoardFOTAStatusChange> that business needs");
  }

  public void onBLERealTimeData(uSDKDevice device, byte[] data) {
    uSDKLogger.w(" please implementing interfaces<onBLERealTimeData> that business needs");
  }

  /**
   * The package counters are passed through without checks, so a subclass assembling history data
   * must track currentPackage against totalPackage itself.
   */
  public void onBLEHistoryData(uSDKDevice device, int currentPackage, int totalPackage, byte[] data) {
    uSDKLogger.w(" please implementing interfaces<onBLEHistoryData> that business needs");
  }

  public void onUpdateFaultInformation(uSDKFaultInformation faultInformation) {
    uSDKLogger.w("please implementing interfaces<onUpdateFaultInformation> that business needs");
  }

  @Override
  public void onReceiveDecodeResource(uSDKDevice device, String identifier, String data) {
    uSDKLogger.w("please implementing interfaces<onReceiveDecodeResource> that business needs");
  }

  @Override
  public void onDeviceSleepStateChange(uSDKDevice device, DeviceSleepState sleepState) {
    uSDKLogger.w("please implementing interfaces<onDeviceSleepStateChange> that business needs");
  }

  @Override
  public void onUpdateOnlineState(uSDKDeviceOnlineState onlineState) {
    uSDKLogger.w("please implementing interfaces<onUpdateOnlineState> that business needs");
  }

  public void onUpdateNetQualityLevel(uSDKDevice device, uSDKDeviceNetQualityLevel level) {
    uSDKLogger.w("please implementing interfaces<onUpdateNetQualityLevel> that business needs");
  }

  /**
   * 设备通道状态改变回调
   **/
  public void onUpdateOnlineStateV2(uSDKDeviceOnlineStateV2 onlineState) {
    uSDKLogger.w("please implementing interfaces<uSDKDeviceOnlineStateV2> that business needs");
  }

  /**
   * This is the only default here that does nothing at all, not even log, so unhandled connection
   * errors leave no trace.
   */
  public void onConnectError(uSDKDevice device, ErrorConst errorCode) {
  }

  /**
   * QC通过云端获取设备的属性超时回调
   */
  public void onQCConnectTimeout(QCConnectTimeoutType type) {
    uSDKLogger.w("please implementing interfaces<onQCConnectTimeout> that business needs");
  }

  /**
   * 固件升级状态改变回调
   */
  public void onUpdateFOTAStatus(uSDKDevice device, FOTAStatusInfo fotaStatusInfo) {
    uSDKLogger.w(" please implementing interfaces<onUpdateFOTAStatus> that business needs");
  }

  public void onUpdateSTDAttribute(uSDKDevice device, List<uSDKDeviceSTDAttribute> attributeList) {
    uSDKLogger.w("please implementing interfaces<onUpdateSTDAttribute> that business needs");
  }

  /**
   * 接收标准告警.
   */
  public void onReceiveSTDAlarms(uSDKDevice device, List<uSDKDeviceSTDAlarm> alarmList) {
    uSDKLogger.w("please implementing interfaces<onReceiveSTDAlarms> that business needs");
  }

  /**
   * 本地状态更新.
   */
  public void onUpdateLocalState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
    uSDKLogger.w("please implementing interfaces<onUpdateLocalState> that business needs");
  }

  /**
   * 蓝牙状态更新.
   */
  public void onUpdateBleState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
    uSDKLogger.w("please implementing interfaces<onUpdateBleState> that business needs");
  }

  /**
   * 远端状态更新.
   */
  public void onUpdateRemoteState(uSDKDevice device, uSDKDeviceStatusConst status, uSDKError error) {
    uSDKLogger.w("please implementing interfaces<onUpdateBleState> that business needs");
  }

  @Override
  public void onDeviceActiveOfflineCauseChange(uSDKDevice device, DeviceActiveOfflineCause cause) {
    uSDKLogger.w("please implementing interfaces<onDeviceActiveOfflineCauseChange> that business needs");
  }

  public void onUpdatePid(uSDKDevice device, String pid) {
    uSDKLogger.w("please implementing interfaces<onUpdatePid> that business needs");
  }

  public void onUpdateOnlyConfigState(uSDKDevice device, OnlyConfigState onlyConfigState) {
    uSDKLogger.w("please implementing interfaces<onUpdateOnlyConfigState> that business needs");
  }

  public void onUpdateOfflineDays(uSDKDevice device, int offlineDays) {
    uSDKLogger.w("please implementing interfaces<onUpdateOfflineDays> that business needs");
  }

  public void onUpdateUMeshPairState(uSDKDevice device, int peiBindState) {
    uSDKLogger.w("please implementing interfaces<deviceDidUpdateUMeshPairState> that business needs");
  }
}
