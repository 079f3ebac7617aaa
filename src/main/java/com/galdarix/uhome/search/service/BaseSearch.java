/*
 * Receives every search event from NotifyDispatcher and resolves short product codes to product
 * info. The constructor registers each instance as a listener. Each notify* callback logs the
 * event and forwards it to one protected handle* hook, which does nothing here until a subclass
 * overrides it. getProductInfo and requestLongCode share a static, synchronized cache of
 * ProductInfo objects keyed by short code, which the HTTP callback fills in asynchronously. The
 * remaining helpers derive temporary ids, channel values and names, reset radio fields on a device
 * info, and pass disable or permission states to an optional callback.
 */
package com.galdarix.uhome.search.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AutoExpirationMap;
import com.galdarix.library.common.util.GeneralAutoExpiratonMap;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.api.ConfigMode;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.library.sumhttp.response.ShortCodeToLongCodeResponse;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.json.SearchProtocol;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.notify.SearchEventSink;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.search.service.entity.UnconnDevResult;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import java.util.List;

/**
 * 所有底层基类
 */
public class BaseSearch implements SearchEventSink {

  /**
   * Shared by all instances, and the map is also the lock that getProductInfo holds. Each value is
   * the same ProductInfo object that requestLongCode later fills in, so a request in flight
   * updates the entry that is already cached.
   */
  private static final AutoExpirationMap<String, ProductInfo> productInfoCache;

  /**
   * The long-code request receives this value divided by 1000, so it is passed as 15.
   */
  static final int SHORT_CODE_TIMEOUT_MS = 15 * 1000; // 15s
  static final int DEFAULT_TIMEOUT_MS = 5 * 1000;      // 5s
  static final int RETRY_LIMIT = 4;
  static final int RETRY_INTERVAL = 5;
  static final int MAX_ATTEMPTS2 = 6;

  static {
    // Runs once, when the class is first loaded and before any instance exists, so the protocol is
    // registered before the first listener is added.
    SearchProtocol.register();
    // The map is built with a lifetime of 60 * 60 * 1000 = 3,600,000 ms.
    productInfoCache = new GeneralAutoExpiratonMap<>(60 * 60 * 1000L);// 缓存1个小时
  }

  /**
   * Every new instance adds itself as another listener, so each instance receives every dispatched
   * event. The field initializers for helper and deviceManager run before this body.
   */
  BaseSearch() {
    NotifyDispatcher.getInstance().addListener(this);
  }

  protected SearchManager2 helper = SearchManager2.getInstance();
  protected final UHomeDeviceManager deviceManager = UHomeDeviceManager.getInstance();

  /**
   * 未在业务域的设备信息更新处理
   */
  @Override
  public void notifyDeviceUpdate(String module, String devId, UHomeDeviceInfo eventInfo) {
    // Device updates outside the business domain go straight to the hook without being logged.
    handleDeviceInfo(module, devId, eventInfo);
  }

  /**
   * 控制设备删除通知
   */
  @Override
  public void notifyDeviceBound(String module, String devId, String wifiMac, String bleDevId, int reason, String standProtocol) {
    uSDKLogger.d("SEARCH", "SCK", "notifyControlDeviceDelete, module:%s devId:%s mac:%s bleDevId:%s reason:%d, standProtocol: %s",module, devId, wifiMac, bleDevId, reason, standProtocol);
    // The log label and the hook are named for a control-device delete, even though the callback
    // is notifyDeviceBound.
    handleControlDeviceDelete(module, devId, wifiMac, bleDevId, reason, standProtocol);
  }

  /**
   * smart config ACK 通知
   */
  @Override
  public void notifyDeviceChanged(String devId, int seedId, String tmpId, int rssi,
      int noBindDevCount, String protocolVer) {
    uSDKLogger.d("SEARCH", "SCK", "notifySmartConfigACK, devId %s seedId %d", devId, seedId);
    // Only devId and seedId are logged. All six values are passed on unchanged.
    handleSmartConfigAck(devId, seedId, tmpId, rssi, noBindDevCount, protocolVer);
  }

  /**
   * 发现配置设备
   *
   * @param devInfo 设备信息
   */
  @Override
  public void notifyDeviceInfo(ConfigDevInfo devInfo) {

    uSDKLogger
        .d("SEARCH", "SCA", "notifyConfigDeviceFound, devId = %s,%s,%s,%s, protocolVers = %s, productCode = %s",
            devInfo.getDevId(), devInfo.getName(),
            devInfo.getBleDevId(), devInfo.getWifiMac(),
            devInfo.getProtocolVers(),
            devInfo.getProductCode());
    handleConfigDeviceFound(devInfo);
  }

  /**
   * 配置设备状态变更
   */
  @Override
  public void notifyControlState(String devId, DeviceControlState deviceState) {

    uSDKLogger
        .d("SEARCH", "SCA", "notifyConfigDeviceControlStateChange, devId = %s, DeviceControlState = %s",
            devId, deviceState);
    handleControlStateChange(devId, deviceState);
  }

  /**
   * 配置设备删除
   * deviceTmpId:  the device temporary id reason:     the reason is deleting the device
   */
  @Override
  public void notifyDeviceRemoved(String devId, int reason) {
    uSDKLogger.d("SEARCH", "SCA", "notifyConfigDeviceDel, deviceTmpId:%s reason : %d",
        devId, reason);
    handleConfigDeviceDelete(devId, reason);
  }

  /**
   * 新直连配置更新回调。
   *
   * @param localDevice 本地设备信息
   */
  @Override
  public void notifyBindInfo(LocalDevice localDevice) {
    uSDKLogger.d("SEARCH", "SCA", "notifyNewDirectLinkConfigUpdate");
    handleDirectLinkUpdate(localDevice);
  }

  /**
   * 直连配置删除
   *
   * @param devId 设备ID
   */
  @Override
  public void notifyDeviceStatus(String devId, int status) {
    uSDKLogger.d("SEARCH", "SCA", "notifyDirectLinkConfigDelete");
    handleDirectLinkDelete(devId, status);
  }

  /**
   * ble event callback
   *
   * @param bleEvent ble event
   */
  @Override
  public void notifyBleEvent(DeviceBleEvent bleEvent) {
    uSDKLogger.d("SEARCH", "SCA", "notifyDeviceBleEvent: %s", bleEvent);
    handleBleEvent(bleEvent);
  }

  /**
   * Results whose error number is not the OK id are dropped after a warning, so
   * onUnconnectedDevices only sees successful results.
   */
  @Override
  public void notifyDeviceState(UnconnDevResult result) {

    if (result.getErrNo() != ErrorConst.RET_USDK_OK.getErrorId()) {
      uSDKLogger.w("SEARCH", "LAN", "notify error so give up! error = %d", result.getErrNo());
      return;
    }
    onUnconnectedDevices(result.getInfos());
  }

  /**
   * 未绑定广播处理
   *
   * @param entry entry
   */
  @Override
  public void notifyUnboundAdv(BleAdvUnboundEntry entry) {
    handleDeviceDelete(entry);
  }

  /**
   * 获取产品信息, 根据短码向平台请求长码并缓存产品信息
   *
   * @param shortProductCode 短码
   * @return 产品信息
   */

  public ProductInfo getProductInfo(String shortProductCode) {

    uSDKLogger.d("Base scan: short product = %s", shortProductCode);
    // A null, empty or blank short code returns null without creating a cache entry or starting a
    // request.
    if (StringUtil.isNullOrBlank(shortProductCode)) {
      uSDKLogger.w("Base scan: shortProduct is empty!");
      return null;
    }
    ProductInfo currentProductInfo;
    synchronized (productInfoCache) {
      currentProductInfo = productInfoCache.get(shortProductCode);
      // An entry counts as a hit only when its product code is set. A placeholder that is still
      // pending, or whose request failed, falls through.
      if (currentProductInfo != null && currentProductInfo.getProductCode() != null) {
        uSDKLogger.w("Base scan: ProductInfo cache hit product info is %s!",
            currentProductInfo.toString());
        return currentProductInfo;
      } else if (currentProductInfo == null) {
        currentProductInfo = new ProductInfo();
        productInfoCache.put(shortProductCode, currentProductInfo);
      }
      // The requesting flag ensures only one request per code is in flight. After an error clears
      // the flag, the next call starts a new request. For example, the first call caches a
      // placeholder, sends the request and returns null. Once the request succeeds, the next call
      // returns the filled entry.
      if (!currentProductInfo.isRequesting()) {
        currentProductInfo.setRequesting(true);
        requestLongCode(shortProductCode, currentProductInfo);
      }
    }
    // A miss always returns null. Callers get the result only by calling again after the
    // asynchronous request has finished.
    return null;
  }

  /**
   * 获取长编码
   *
   * @param shortProductCode 短编码
   * @param productInfo ProductInfo
   */
  private void requestLongCode(final String shortProductCode,
      final ProductInfo productInfo) {

    // The callback runs outside the cache lock and writes to the shared placeholder object.
    HttpRequestManager.getInstance()
        .shortCodeToLongCode(shortProductCode, SHORT_CODE_TIMEOUT_MS / 1000,
            new IResponseCallback() {

              @Override
              public void onError(Exception e) {
                uSDKLogger.e("Base scan find longCode error %s", e);
                // Clearing the flag on error lets the next getProductInfo call retry.
                productInfo.setRequesting(false);
              }

              @Override
              public void onSuccess(Object response) {
                handleLongCode((ShortCodeToLongCodeResponse) response);
              }

              public void handleLongCode(ShortCodeToLongCodeResponse response) {

                uSDKLogger.e("Base scan find longCode success %s", response);
                // The flag is cleared before validation, so an invalid response also allows a
                // later retry, and the placeholder keeps a null product code.
                productInfo.setRequesting(false);
                // Fields are copied only from a response that validates. Putting the object back
                // stores the same instance under the same key again.
                if (response != null && response.validate()) {
                  // 设置产品信息
                  productInfo.setAppTypeCode(response.getData().getAppTypeCode());
                  productInfo.setMidTypeCode(response.getData().getMidTypeCode());
                  productInfo.setProductCode(response.getData().getProductCode());
                  productInfo.setTypeId(response.getData().getTypeId());
                  // 存入缓存
                  productInfoCache.put(shortProductCode, productInfo);
                }
              }

            });
  }

  int getSearchChannel() {

    // SOFT_AP maps to the SoftAp channel value. Every other mode falls back to BLE.
    return StrategyHelper.getConfigStrategy().getMode() == ConfigMode.SOFT_AP ?
        SearchType.SoftAp.value :
        SearchType.BLE.value;
  }

  String getChannelName(ConfigDevInfo devInfo) {

    // Used only to prefix log lines. Any search type outside 1 to 5 gives an empty name.
    switch (devInfo.getSearchType()) {
      case 1: // BLE
        return "Ble";
      case 2: // WIFI
        return "SoftAp";
      case 3: // LAN
        return "LAN";
      case 4: // NEW DIRECT
        return "New direct";
      case 5: // MESH
        return "Mesh";
      default:
        return "";
    }
  }

  /**
   * Does nothing by default. notifyDeviceState calls it only for results without an error.
   */
  void onUnconnectedDevices(List<UnconnectedDevInfo> devices) {

  }

  /**
   * Only logs here. FilteredSearch overrides it to apply its filter first.
   */
  void handleConfigDevice(ConfigDevInfo devInfo) {
    uSDKLogger.d("%s search: handle config device --> %s", getChannelName(devInfo), devInfo);
  }

  /**
   * 创建临时ID 有wifi mac就使用wifi mac,否则使用ble id. 都没有时返回空串.
   *
   * @param wifiMac wifi地址
   * @param bleDevId ble地址
   * @return 临时ID
   */
  protected String toDeviceTmpId(String wifiMac, String bleDevId) {

    // TextUtils.isEmpty treats null and "" alike. When both values are present, the Wi-Fi MAC wins
    // and is hashed under the "Wifi" label.
    if (!TextUtils.isEmpty(wifiMac)) {
      return ApNameParser.getHashedDeviceId("Wifi", wifiMac);
    }

    if (!TextUtils.isEmpty(bleDevId)) {
      return ApNameParser.getHashedDeviceId("Ble", bleDevId);
    }

    uSDKLogger.d("empty deviceTmpId from wifiMac:%s bleDevId:%s, so ignored", wifiMac, bleDevId);
    // When both inputs are null or empty, the empty string is returned.
    return "";
  }

  /**
   * 拷贝一份设备信息并设置channel,然后返回
   *
   * @param deviceInfo 拷贝的信息
   * @param channel 通道
   * @return 副本
   */
  protected UHomeDeviceInfo copyWithChannel(UHomeDeviceInfo deviceInfo, int channel) {

    // The channel is set on the object returned by clone(), not on the deviceInfo argument.
    UHomeDeviceInfo clone = deviceInfo.clone();
    clone.getConfigurableInfo().setSearchChannel(channel);
    return clone;
  }

  /**
   * 重置设备的信号强度等信息。
   */
  protected static void resetRadioInfo(UHomeDeviceInfo deviceInfo) {

    // Zeroes every signal field, including the QC BLE signal level, and sets the data format
    // string to "0".
    ConfigurableDeviceInfo configurableDeviceInfo = deviceInfo.getConfigurableInfo();
    configurableDeviceInfo.setRssi(0);
    configurableDeviceInfo.setAvgRssi(0);
    configurableDeviceInfo.setBleSignalLevel(0);
    // 默认不支持批量配网
    configurableDeviceInfo.setBatchBindSupport(false);
    configurableDeviceInfo.setDataFormat("0");
    deviceInfo.getQCDeviceInfo().setQcBleSignalLevel(0);
  }

  /**
   * 通知功能不可用
   *
   * @param callback 回调
   * @param changeTo 改变
   */
  static void notifyFunDisable(ResultCallback<Void> callback, int changeTo) {

    // A null callback is ignored.
    if (callback != null) {
      callback.funDisable(changeTo);
    }
  }

  static void notifyPermissionInvalid(ResultCallback<Void> callback, int state) {

    // As in notifyFunDisable, a null callback makes this a no-op.
    if (callback != null) {
      callback.permissionInvalid(state);
    }
  }

  /**
   * 处理配网ACK
   */
  protected void handleSmartConfigAck(String devId, int seedId, String tmpId, int rssi,
      int noBindDevCount, String protocolVer) {
  }

  /**
   * 处理配置控制状态变动
   *
   * @param deviceTmpId 标识
   * @param controlState 控制状态
   */
  protected void handleControlStateChange(String deviceTmpId, DeviceControlState controlState) {
  }

  /**
   * push BLE device event to upper layer
   */
  protected void handleBleEvent(DeviceBleEvent bleEvent) {
  }

  /**
   * 处理设备更新.
   *
   * @param module 模块
   * @param deviceId 设备ID
   * @param eventInfo 设备新状态
   */
  protected void handleDeviceInfo(String module, String deviceId, UHomeDeviceInfo eventInfo) {
  }

  /**
   * Receives every argument of notifyDeviceBound. Empty by default.
   */
  protected void handleControlDeviceDelete(String module, String devId,
      String wifiMac, String bleDevId, int reason, String standProtocol) {
  }

  /**
   * 处理设备删除
   *
   * @param deviceTmpId 临时ID
   * @param reason 原因
   */
  protected void handleConfigDeviceDelete(String deviceTmpId, int reason) {
  }

  /**
   * Reached from notifyUnboundAdv with the raw advertisement entry.
   */
  protected void handleDeviceDelete(BleAdvUnboundEntry entry) {
  }

  protected void handleDirectLinkUpdate(LocalDevice localDevice) {
  }

  protected void handleDirectLinkDelete(String devId, int status) {
  }

  /**
   * Called from notifyDeviceInfo after the found device has been logged.
   */
  protected void handleConfigDeviceFound(ConfigDevInfo devInfo) {
  }

}
