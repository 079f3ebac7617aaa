/*
 * Declares the tracking events of the device network-binding flow as bodiless interface methods,
 * grouped by screen: already-bound list, WiFi input and selection, QR scanning, binding progress
 * and result, AP and hotspot connection, guide and self-check dialogs, radar, model and search
 * lists, discover dialogs, near binding and password recovery. Each method fixes one event id
 * through @EventId. Annotations on the method name the context fields that go with it. Annotations
 * on each parameter tag its argument; for @VarParameter the name string is the field key, not the
 * Kotlin parameter name. Screens are linked only through @TimeInterval or @TimeIntervalInteger
 * keys, marked IN on an enter method and OUT on the methods that leave that screen, and through
 * @TimeStage START and STAGE on binding and radar steps. Changing a key or an IN/OUT value
 * therefore regroups methods across screens.
 */
package com.galdarix.uhome.uplus.binding.behavior

import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

/**
 * Every member is abstract and returns Unit, so the annotations and parameter tags are all this
 * interface defines. Defaults declared on parameters here, such as discoverId = "" or modelType =
 * "2", are inherited by implementations, because Kotlin does not let an overriding function
 * redeclare a default value.
 */
interface GIOBehaviorAPI {

  // 一键配网-已配网列表
  // 进入已配网列表弹框
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @EventId("MB15941")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.ALREADY_BIND)
  @TraceId
  fun alreadyBindEnterPage(
      @VarParameter(name = "referer_url")
      referUrl: String,
      @OnlineState
      deviceId: String?,
      @VarParameter(name = "amount")
      amount: String
  )

  // 已配网列表点击去控制
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @EventId("MB15942")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.ALREADY_BIND)
  @TraceId
  fun alreadyBindClickGoControl(
      @OnlineState
      deviceId: String?,
      @VarParameter(name = "amount")
      amount: String
  )


  // 已配网列表点击返回
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @EventId("MB36914")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.ALREADY_BIND)
  @TraceId
  fun alreadyBindClickBack(
      @OnlineState
      deviceId: String?,
      @VarParameter(name = "amount")
      amount: String
  )

  /**
   * This is the third OUT method for the ALREADY_BIND key, after go-control and back. It has the
   * same context annotations and the same (deviceId, amount) signature as those two; only the
   * event id differs.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @EventId("MB15943")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.ALREADY_BIND)
  @TraceId
  fun alreadyBindClickRetry(
      @OnlineState
      deviceId: String?,
      @VarParameter(name = "amount")
      amount: String
  )

  /**
   * Closes the ALREADY_BIND interval with no device context annotations and no arguments, unlike
   * the three click methods above. Online state and amount are therefore not attached to this
   * event.
   */
  @EventId("MB36915")
  @TraceId
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.ALREADY_BIND)
  fun alreadyBindDisappear()


  // 一键配网-WiFi输入
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @DevWiFiBand
  @ControlState
  @Model
  @BindType
  @SwitchType
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @WiFiBand
  @WiFiBandDual
  @WiFiEncryption
  @WiFiSSID
  @EventId("MB33487")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.WIFI)
  @TraceId
  @IsQCBind
  @QCActivityType
  @BluetoothSwitch
  @BluetoothPermissions
  fun wifiConnectEnterPage(
      @VarParameterForMap
      value: Map<String, String>,
      @UseWiFiInfoForResult
      result: ResultParameter,
      @UseWiFiEncryption
      parameter: UseWifiParameter,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @UseWiFiSSID
      useWiFiSSID: String,
      @UseWiFiCapabilitiesAndLevel
      useWifiCapabilities: UseWifiParameter,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String
  )

  // 输入无线网信息点击下一步
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @DevWiFiBand
  @ControlState
  @Model
  @BindType
  @SwitchType
  @WiFiSSID
  @WiFiBand
  @WiFiBandDual
  @WiFiEncryption
  @EventId("MB33498")
  @TraceId
  @IsQCBind
  @QCActivityType
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.WIFI)
  @BluetoothSwitch
  @BluetoothPermissions
  fun wifiConnectNextStep(
      @VarParameterForMap
      value: Map<String, String>,
      @UseWiFiSSID
      useWiFiSSID: String?,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @UseWiFiEncryption
      parameter: UseWifiParameter,
      @UseWiFiCapabilitiesAndLevel
      useWifiCapabilities: UseWifiParameter,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String
  )

  // 跳过页面
  @DevWiFiBand
  @TraceId
  @EventId("MB33488")
  @WiFiSSID
  @WiFiBand
  fun wifiConnectSkipPage()

  @DevWiFiBand
  @WiFiSSID
  @WiFiBand
  @TraceId
  @EventId("MB33489")
  fun wifiConnectGetConfigRouterInfo(
      @VarParameter(name = "result")
      result: String,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter, @UseWiFiSSID ssid: String
  )

  // 进入无线网选择页面
  @LocationSwitch
  @WiFiSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @DevWiFiBand
  @WiFiSSID
  @WiFiBand
  @WiFiBandDual
  @WiFiEncryption
  @Entrance
  @BindType
  @TraceId
  @EventId("MB33491")
  fun wifiConnectSelectWifi(
      @UseWiFiInfoForResult
      result: ResultParameter,
      @UseWiFiSSID
      useWiFiSSID: String,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @UseWiFiEncryption
      parameter: UseWifiParameter,
      @UseWiFiCapabilitiesAndLevel
      useWifiCapabilities: UseWifiParameter,
      @WiFiSSIDEqual
      wifiSSIDEqual: String
  )

  // 选择无线网
  @DevWiFiBand
  @WiFiBandDual
  @WiFiSSID
  @WiFiBand
  @WiFiEncryption
  @TraceId
  @EventId("MB33493")
  fun wifiConnectSelectWifiSelect(
      @VarParameter(name = "wifiSSIDEqual")
      wifiSSIDEqual: String,
      @UseWiFiSSID
      useWiFiSSID: String?,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @UseWiFiEncryption
      parameter: UseWifiParameter,
      @UseWiFiCapabilitiesAndLevel
      useWifiCapabilities: UseWifiParameter
  )

  // WiFi输入页面点击返回
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @DevWiFiBand
  @ControlState
  @Model
  @BindType
  @SwitchType
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @WiFiBand
  @WiFiBandDual
  @WiFiEncryption
  @WiFiSSID
  @EventId("MB33490")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.WIFI)
  @TraceId
  @IsQCBind
  @QCActivityType
  @BluetoothSwitch
  @BluetoothPermissions
  fun wifiConnectBack(
      @UseWiFiInfoForResult
      result: ResultParameter,
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @UseWiFiEncryption
      parameter: UseWifiParameter,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @UseWiFiSSID
      useWiFiSSID: String?,
      @UseWiFiCapabilitiesAndLevel
      useWifiCapabilities: UseWifiParameter,
      @WiFiSSIDEqual
      wifiSSIDEqual: String
  )

  // WiFi输入页面消失
  @EventId("MB35191")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.WIFI)
  @TraceId
  fun wifiConnectDisappear()

  // 点击帮助
  @TraceId
  @EventId("MB33495")
  fun wifiConnectClickHelp()

  /**
   * A separate event from wifiConnectClickHelp with the same bare shape: no parameters and only a
   * trace id. The two can be told apart by event id alone.
   */
  @TraceId
  @EventId("MB33499")
  fun wifiConnectHelp()

  // 点击刷新
  @TraceId
  @EventId("MB33494")
  fun wifiConnectClickRefresh()

  // 点击忘记密码
  @TraceId
  @EventId("MB33510")
  fun wifiConnectClickFindPassword(@VarParameter(name = "current_url") currentUrl: String)

  // 显示忘记密码页面的时候
  @TraceId
  @EventId("MB33509")
  fun wifiConnectShowFindPassword(@VarParameter(name = "current_url") currentUrl: String)

  // 点击显示密码
  @TraceId
  @EventId("MB33497")
  fun wifiConnectClickShowPassword(@VarParameter(name = "result") result: String)

  // 5G 提示
  @TraceId
  @EventId("MB35169")
  fun wifiConnectShow5GNotice()

  /**
   * Click counterpart of wifiConnectShow5GNotice. The user's choice is passed as a free string
   * under "result", and this interface does not restrict its values.
   */
  @TraceId
  @EventId("MB35170")
  fun wifiConnectClick5GNotice(@VarParameter(name = "result") result: String)

  // AP 提示
  @TraceId
  @EventId("MB35171")
  fun wifiConnectShowAPNotice()

  /**
   * Same show/click pairing as the 5G notice, here for the AP notice; only the click method
   * carries the result string.
   */
  @TraceId
  @EventId("MB35172")
  fun wifiConnectClickAPNotice(@VarParameter(name = "result") result: String)

  // EAP 提示
  @TraceId
  @EventId("MB35173")
  fun wifiConnectShowEAPNotice()

  /**
   * The EAP notice click keeps the same single-string "result" shape, so all notice clicks on this
   * page share one call pattern.
   */
  @TraceId
  @EventId("MB35174")
  fun wifiConnectClickEAPNotice(@VarParameter(name = "result") result: String)

  // 无密码提示
  @TraceId
  @EventId("MB35175")
  fun wifiConnectShowNoPasswordNotice()

  /**
   * The no-password notice follows the same show-then-click pairing, with its own event ids.
   */
  @TraceId
  @EventId("MB35176")
  fun wifiConnectClickNoPasswordNotice(@VarParameter(name = "result") result: String)

  // 定位权限提示
  @TraceId
  @EventId("MB35177")
  fun wifiConnectShowLocationPermissionNotice()

  @TraceId
  @EventId("MB35178")
  fun wifiConnectClickLocationPermissionNotice(@VarParameter(name = "result") result: String)

  // 定位开关提示
  @TraceId
  @EventId("MB35181")
  fun wifiConnectShowLocationSwitchNotice()

  /**
   * The location-switch notice click has the same one-argument shape. The separate location switch
   * dialog below uses two button methods instead.
   */
  @TraceId
  @EventId("MB35182")
  fun wifiConnectClickLocationSwitchNotice(@VarParameter(name = "result") result: String)

  // 定位开关弹窗
  @TraceId
  @EventId("MB33520")
  fun wifiConnectShowLocationSwitchDialog()

  /**
   * The location switch dialog has one argument-free method per button, not one click method with
   * a result string as the notices use, so turn-on and cancel differ only by event id.
   */
  @TraceId
  @EventId("MB33521")
  fun wifiConnectClickLocationSwitchDialogTurnOn()

  /**
   * Cancel branch of the dialog announced by wifiConnectShowLocationSwitchDialog. Neither button
   * method has a TimeInterval, so closing the dialog does not close the WIFI interval.
   */
  @TraceId
  @EventId("MB33522")
  fun wifiConnectClickLocationSwitchDialogCancel()

  // WiFi 开关提示
  @TraceId
  @EventId("MB35183")
  fun wifiConnectShowWifiSwitchNotice()

  /**
   * The WiFi-switch notice click mirrors the location-switch notice: one "result" string and no
   * switch-state annotation.
   */
  @TraceId
  @EventId("MB35184")
  fun wifiConnectClickWifiSwitchNotice(@VarParameter(name = "result") result: String)

  // WiFi 开关弹窗
  @TraceId
  @EventId("MB35185")
  fun wifiConnectShowWifiSwitchDialog()

  /**
   * The WiFi switch dialog has the same two-button layout as the location switch dialog, with its
   * own event ids.
   */
  @TraceId
  @EventId("MB35186")
  fun wifiConnectClickWifiSwitchDialogTurnOn()

  /**
   * Cancel button of the WiFi switch dialog. It has no parameters, so which dialog it came from is
   * known only from the event id.
   */
  @TraceId
  @EventId("MB35187")
  fun wifiConnectClickWifiSwitchDialogCancel()

  // WiFi 类型提示弹窗
  @TraceId
  @EventId("MB35153")
  fun wiFiTypeNoticeDialogShow(@UseWiFiInfoForResult result: ResultParameter)

  @TraceId
  @EventId("MB35154")
  fun wiFiTypeNoticeDialogClickSelect(@UseWiFiInfoForResult result: ResultParameter)

  /**
   * Cancel of the WiFi type dialog. It has no TimeInterval, so the WIFI interval is unaffected.
   */
  @TraceId
  @EventId("MB35155")
  fun wiFiTypeNoticeDialogClickCancel(@UseWiFiInfoForResult result: ResultParameter)

  // 选择热点接入脚本
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  @EventId("MB33501")
  fun wifiConnectClickHotspot(
      @UseWiFiInfoForResult
      result: ResultParameter
  )

  // 显示热点接入脚本
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  @EventId("MB33500")
  fun wifiConnectShowHotspot(
      @UseWiFiInfoForResult
      result: ResultParameter
  )

  // 热点到个人热点弹窗显示
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  @EventId("MB35348")
  fun wifiConnectShowHotspotDialog(
      @UseWiFiInfoForResult
      result: ResultParameter
  )

  // 热点到个人热点弹窗点击确定
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  @EventId("MB35349")
  fun wifiConnectHotspotDialogClickOk(
      @UseWiFiInfoForResult
      result: ResultParameter
  )

  // 热点到个人热点弹窗点击关闭
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  @EventId("MB35350")
  fun wifiConnectHotspotDialogClickCancel(
      @UseWiFiInfoForResult
      result: ResultParameter
  )


  // wifi列表
  @EventId("MB33840")
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TraceId
  fun wifiListEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String
  )

  /**
   * The Chinese comment sits between the annotations and fun, and Kotlin ignores comments there,
   * so all three annotations still apply to scanCodeBack. This back event carries camera
   * permission state and goto_url, but none of the device context annotations that
   * scanCodeEnterPage has.
   */
  @CameraPermissions
  @TraceId
  @EventId("MB33525")
  //点击返回
  fun scanCodeBack(
      @VarParameter(name = "goto_url")
      gotoUrl: String
  )

  //进入页面
  @CameraPermissions
  @TraceId
  @BindType
  @BindTypeDetail
  @Model
  @Entrance
  @DevNo
  @AppTypeCode
  @AppTypeName
  @EventId("MB33524")
  fun scanCodeEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String
  )

  //二维码扫描完成
  @TraceId
  @BindType
  @Model
  @Entrance
  @DevNo
  @AppTypeCode
  @AppTypeName
  @BindTypeDetail
  @EventId("MB33526")
  fun scanCodeResult(
      @VarParameter(name = "content_type")
      contentType: String,
      @VarParameter(name = "value")
      value: String,
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @VarParameter(name = "result")
      result: String
  )

  @AppTypeCode
  @AppTypeName
  @Entrance
  @Model
  @DevNo
  @BindType
  @SwitchType
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @IsQCBind
  @QCActivityType
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.BINDING)
  @EventId("MB33529")
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingBack(
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo,
      @VarParameter(name = "res_type")
      resType: String
  )

  // 配网结果
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @SwitchType
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @IsQCBind
  @QCActivityType
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @EventId("MB33532")
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingBindResult(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      signalSdkDiscoverInfo: SDKDiscoverInfo,
      @VarParameter(name = "res_type")
      resType: String,
      @ControlStateAndConfigStatusParameter
      sdkDiscoverInfo: SDKDiscoverInfo
  )

  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @QCActivityType
  @EventId("MB37243")
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingBindQCEvent(
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      signalSdkDiscoverInfo: SDKDiscoverInfo?,
      @ControlStateAndConfigStatusParameter
      sdkDiscoverInfo: SDKDiscoverInfo?,
      @VarParameter(name = "error_type")
      errorType: String?
  )

  //配网弹窗退出
  @TraceId
  @EventId("MB33530")
  fun bindingBackDialog()

  /**
   * The OK button of the exit dialog carries app type and goto_url. The dialog itself
   * (bindingBackDialog) carries only a trace id.
   */
  @AppTypeCode
  @AppTypeName
  @TraceId
  @EventId("MB33531")
  fun bindingBackDialogOk(
      @VarParameter(name = "goto_url")
      gotoUrl: String
  )

  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @SwitchType
  @Entrance
  @Model
  @DevNo
  @BluetoothSwitch
  @BluetoothPermissions
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.BINDING)
  @TimeStage(stageType = TimeStage.StageType.START)
  @ItemId
  @EventId("MB33528")
  @TraceId
  fun bindingEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String,
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo,
      @VarParameter(name = "res_type")
      resType: String
  )

  // 配网页面消失
  @EventId("MB33533")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.BINDING)
  @TraceId
  fun bindingExit()

  // 配网配网连接返回失败页面取消按钮
  @BindTypeDetail(isUseDefaultValue = false)
  @BindType
  @TraceId
  @EventId("MB32434")
  @Entrance
  @AppTypeCode
  @AppTypeName
  fun bindFailCancel()

  // 配网连接返回失败页面重试按钮
  @BindType
  @AppTypeCode
  @AppTypeName
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  @Entrance
  @EventId("MB32433")
  fun bindFailRetry()

  // 配网失败客服点击
  @EventId("MB32435")
  fun bindFailCustomerService()

  /**
   * 配网失败曝光
   */
  @Entrance
  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @Model
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @BluetoothSwitch
  @EventId("MB32432")
  @BindTypeDetail(isUseDefaultValue = false)
  @TraceId
  @RetryCount
  fun bindFailEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String,
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String
  )


  // 配网结果
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @SwitchType
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @IsQCBind
  @QCActivityType
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @EventId("MB33841")
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingConnectResult(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      signalSdkDiscoverInfo: SDKDiscoverInfo?,
      @VarParameter(name = "res_type")
      resType: String,
      @ControlStateAndConfigStatusParameter
      sdkDiscoverInfo: SDKDiscoverInfo?,
      @VarParameter(name = "error_type")
      errorType: String? = null              // 错误类型分类
  )
  // 配网结果
  @AppTypeCode
  @AppTypeName
  @Entrance
  @Model
  @DevNo
  @BindType
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @EventId("MB33842")
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingConfigResult(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      signalSdkDiscoverInfo: SDKDiscoverInfo,
      @VarParameter(name = "res_type")
      resType: String,
      @ControlStateAndConfigStatusParameter
      sdkDiscoverInfo: SDKDiscoverInfo,
      @VarParameter(name = "resourceIP")
      resourceIP: String,
      @VarParameter(name = "wifiChange")
      wifiChange: String
  )

  // 进入提示接入路由器页面
  @Entrance
  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @Model
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  @EventId("MB35436")
  fun bindingAlertConnectRouter(@NetParameter discoverId: String)

  // 在页面点击去连接
  @EventId("MB35438")
  @TraceId
  fun bindingClickConnectRouterOK()

  // 在页面点击取消
  @EventId("MB35437")
  @TraceId
  fun bindingClickConnectRouterCancel()

  // 页面回调结果
  @Entrance
  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @TraceId
  @BindTypeDetail(isUseDefaultValue = false)
  @EventId("MB35435")
  fun bindingConnectRouterResult(
      @VarParameter(name = "res_type")
      type: String,
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String
  )

  // 连接设备热点页面
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.CONNECT_AP)
  @TraceId
  @EventId("MB35477")
  fun connectApEnterPage(
      @VarParameter(name = "res_type")
      resType: String,
      @NetParameter
      discoverId: String = ""
  )

  /**
   * OUT for CONNECT_AP, paired with connectApEnterPage. discoverId defaults to "", so a call such
   * as connectApClickConnect("ap") sends an empty id rather than failing.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.CONNECT_AP)
  @TraceId
  @EventId("MB35478")
  fun connectApClickConnect(
      @VarParameter(name = "res_type")
      resType: String,
      @NetParameter
      discoverId: String = ""
  )

  /**
   * Reports the AP connection outcome without any TimeInterval. The CONNECT_AP interval is closed
   * only by connectApClickConnect or connectApDisappear. The parameter order is result, then
   * res_type, then discoverId.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TraceId
  @EventId("MB35479")
  fun connectApConnectResult(
      @VarParameter(name = "result")
      result: String,
      @VarParameter(name = "res_type")
      resType: String,
      @NetParameter
      discoverId: String = ""
  )

  /**
   * Closes CONNECT_AP with no context at all. If it follows connectApClickConnect, both are OUT
   * marks for the same key.
   */
  @EventId("MB35480")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.CONNECT_AP)
  @TraceId
  fun connectApDisappear()

  /**
   * A STAGE step of the binding run, like bindingBindResult. It carries only the result and
   * discoverId, with none of the SDKDiscoverInfo parameters.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @BindTypeDetail(isUseDefaultValue = false)
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TraceId
  @EventId("MB34275")
  fun bindingBindOnlyResult(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String
  )

  /**
   * Config-only counterpart of bindingBindOnlyResult, with an identical annotation set and
   * signature; only the event id differs.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @BindTypeDetail(isUseDefaultValue = false)
  @LocationSwitch
  @LocationPermissions
  @WiFiSwitch
  @BluetoothSwitch
  @BluetoothPermissions
  @TraceId
  @EventId("MB34274")
  fun bindingConfigOnlyResult(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String
  )

  /**
   * The success page has no TimeInterval or TimeStage mark. It carries discoverId and amount
   * alongside the page URLs.
   */
  @Entrance
  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @TraceId
  @EventId("MB33535")
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindSuccessEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String,
      @NetParameter
      discoverId: String,
      @VarParameter(name = "amount")
      amount: String
  )

  /**
   * Takes only amount; no device or app type annotations are attached to this click.
   */
  @EventId("MB35481")
  @TraceId
  fun bindSuccessClickUseImmediately(@VarParameter(name = "amount") amount: String)


  @EventId("MB35434")
  fun bindSuccessClickSceneEntrance(@VarParameter(name = "channel_name") channelName: String,
                                    @VarParameter(name = "scene_name") sceneName: String?,
                                    @VarParameter(name = "deviceid") deviceId: String)

  /**
   * Adds sceneID_var (nullable) to the scene-entrance fields. The success and fail callbacks below
   * take the same id, plus scene and plan_type.
   */
  @EventId("MB35433")
  fun bindSuccessTurnOnScene(@VarParameter(name = "channel_name") channelName: String,
                             @VarParameter(name = "scene_name") sceneName: String?,
                             @VarParameter(name = "deviceid") deviceId: String,
                             @VarParameter(name = "sceneID_var") sceneIDVar: String?)

  // 启用场景成功
  @EventId("MB35483")
  fun bindSuccessTurnOnSceneSuccess(
      @VarParameter(name = "scene") scene: String?,
      @VarParameter(name = "plan_type") planType: String?,
      @VarParameter(name = "channel_name") channelName: String,
      @VarParameter(name = "deviceid") deviceId: String,
      @VarParameter(name = "sceneID_var") sceneIDVar: String?
  )


  // 启用场景失败回调
  @EventId("MB35484")
  fun bindSuccessTurnOnSceneFail(
      @VarParameter(name = "scene") scene: String?,
      @VarParameter(name = "plan_type") planType: String?,
      @VarParameter(name = "channel_name") channelName: String,
      @VarParameter(name = "deviceid") deviceId: String,
      @VarParameter(name = "sceneID_var") sceneIDVar: String?
  )

  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @EntranceL2
  @ControlState
  @IsQCBind
  @QCActivityType
  @OfflineDeviceId
  @Model
  @EventSource
  @RoleType
  @NetSatus
  @SwitchType
  @ActionType
  @EventId("MB35893")
  fun deviceSettingResult(
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @NetParameter
      discoverId: String? = null
  )

  /**
   * Every parameter is nullable, so a result can be reported with no goto URL, discoverId or
   * submit_type. submitType is sent under "submit_type".
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @EntranceL2
  @ControlState
  @IsQCBind
  @QCActivityType
  @OfflineDeviceId
  @Model
  @RoleType
  @EventSource
  @NetSatus
  @SwitchType
  @ActionType
  @EventId("MB35892")
  fun selectModelResult(
      @VarParameter(name = "goto_url")
      gotoUrl: String?,
      @NetParameter
      discoverId: String?,
      @VarParameter(name = "submit_type")
      submitType: String?
  )

  @EventId("MB35891")
  fun startSelectModel(@VarParameter(name = "entranceL2") entranceL2: String?)

  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @EntranceL2
  @EventId("MB37241")
  @ControlState
  @IsQCBind
  @QCActivityType
  @OfflineDeviceId
  @ActionType
  @Model
  @SelectModelWiFiState
  @RoleType
  @EventSource
  @SwitchType
  @NetSatus
  @Equal(type = Equal.EqualType.CURRENT_FAMILY)
  fun selectModelWiFiState(
      @VarParameter(name = "goto_url")
      gotoUrl: String?,
      @NetParameter
      discoverId: String?,
      @OfflineParameter
      offlineDeviceId: String? = null
  )

  @EventId("MB35894")
  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @EntranceL2
  @Model
  @OfflineDeviceId
  @RoleType
  @EventSource
  @SwitchType
  @NetSatus
  @IsQCBind
  @QCActivityType
  @ControlState
  @ActionType
  @WiFiBandDual
  fun networkSettingResult(
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @VarParameter(name = "res_type")
      resType: String?,
      @VarParameter(name = "plan_type")
      planType: String,
      @NetParameter
      discoverId: String? = null,
      @WiFiSSIDEqual
      wifiSSIDEqual: String?
  )

  /**
   * The password dialog show event is the only one of the three that carries app type, device
   * number and model. The retry count goes as a string under "reTryCount".
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @SwitchType
  @EventId("MB36750")
  @Model
  @TraceId
  fun bindingPasswordDialogShow(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "reTryCount")
      reTryCount: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo
  )

  /**
   * Retry from the password dialog keeps entrance, bind type and QC annotations but drops app
   * type, device number and model, which only the show event carries.
   */
  @Entrance
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @EventId("MB36751")
  @SwitchType
  @TraceId
  fun bindingPasswordDialogRetry(
      @NetParameter
      discoverId: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo
  )

  /**
   * Same shape as the retry method; the trailing comma after the last parameter is valid Kotlin
   * syntax.
   */
  @Entrance
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @EventId("MB36752")
  @SwitchType
  @TraceId
  fun bindingPasswordDialogCancel(
      @NetParameter
      discoverId: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo,
  )

  /**
   * The QC bind dialog mirrors the password dialog layout. Here every call also passes a "result"
   * string.
   */
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @EventId("MB36753")
  @TraceId
  fun bindingQCBindDialogShow(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "result")
      result: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo
  )

  /**
   * Retry from the QC dialog repeats the show event's result and control-state info, so a caller
   * must still hold both.
   */
  @Entrance
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @EventId("MB36754")
  @TraceId
  fun bindingQCBindDialogRetry(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "result")
      result: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo,
  )

  /**
   * Cancel from the QC dialog has the same signature as retry; only the event id differs.
   */
  @Entrance
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @EventId("MB36755")
  @TraceId
  fun bindingQCBindDialogCancel(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "result")
      result: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo,
  )

  /**
   * Takes the exception description as a string under "value" and allows a null current_url. It
   * has no device context annotations.
   */
  @EventId("MB35561")
  @TraceId
  fun catchException(@VarParameter(name = "value") value: String, @VarParameter(name = "current_url") currentUrl: String?)

  @Model
  @AppTypeCode
  @AppTypeName
  @DevNo
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @IsQCBind
  @QCActivityType
  @WiFiBandDual
  @SwitchType
  @ItemId
  @RoleType
  @NetSatus
  @OfflineDeviceId
  @EntranceL2
  @EventSource
  @ActionType
  @EventId("MB35895")
  fun bindingResult(
      @VarParameter(name = "res_type")
      resType: String,
      @VarParameter(name = "prizeType")
      prizeType: String,
      @WiFiSSIDEqual
      wifiSSIDEqual: String?,
      @NetParameter
      discoverId: String? = null
  )


  @EventId("MB35273")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.SIGNAL)
  @AppTypeCode
  @AppTypeName
  @Entrance
  @Model
  @DevNo
  @TraceId
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingSignalLevelDialog(
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo,
      @NetParameter
      discoverId: String
  )


  /**
   * OUT for SIGNAL, paired with bindingSignalLevelDialog. It passes the same two values plus the
   * user's result.
   */
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.SIGNAL)
  @EventId("MB35274")
  @AppTypeCode
  @AppTypeName
  @Entrance
  @Model
  @DevNo
  @TraceId
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  fun bindingSignalLevelResult(
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo,
      @NetParameter
      discoverId: String,
      @VarParameter(name = "result")
      result: String
  )


  @Entrance
  @Model
  @AppTypeCode
  @AppTypeName
  @DevNo
  @DeviceId
  @BindType
  @BindTypeDetail
  @TraceId
  @EventId("MB38099")
  fun clickFinishModel(
      @NetParameter
      discoverId: String? = null
  )

  // 进入快速配网引导-激励
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36414")
  fun guideDiscoverViewShow()

  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36424")
  fun guideDiscoverResult(
      @VarParameterForMap
      value: Map<String, String>,
      @NetParameter
      discoverId: String,
      @ControlStateAndConfigStatusParameter
      sdkDiscoverInfo: SDKDiscoverInfo?,
      @SignalLevelParameter
      signalSdkDiscoverInfo: SDKDiscoverInfo?
  )

  /**
   * The AP dialog in the guide carries the full switch and permission annotation set used by
   * guideDiscoverViewShow, plus res_type.
   */
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36425")
  fun guideDiscoverApDialogShow(
      @VarParameter(name = "res_type")
      resType: String
  )

  /**
   * The result of the guide AP dialog adds play_type, result and time_length. All are strings, so
   * a duration must be formatted by the caller.
   */
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36427")
  fun guideDiscoverApDialogResult(
      @VarParameter(name = "res_type")
      resType: String,
      @VarParameter(name = "play_type")
      playType: String,
      @VarParameter(name = "result") result: String,
      @VarParameter(name = "time_length") timeLength: String
  )

  /**
   * The click in the guide AP dialog repeats res_type and play_type from the result method,
   * without result or time_length.
   */
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36426")
  fun guideDiscoverApDialogClick(
      @VarParameter(name = "res_type")
      resType: String,
      @VarParameter(name = "play_type")
      playType: String
  )

  /**
   * Reports a successful active AP connection from the guide with the same context set and only
   * res_type.
   */
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  @EventId("MB36428")
  fun guideActiveConnectApSuccess(
      @VarParameter(name = "res_type")
      resType: String
  )

  // 进入快速配网引导-自检页面
  @EventId("MB33473")
  @BindType
  @Model
  @DevNo
  @Entrance
  @AppTypeCode
  @AppTypeName
  @SwitchType
  @TraceId
  @TimeIntervalInteger(intervalType = TimeIntervalInteger.IntervalType.IN, key = TimeIntervalInteger.Key.GUIDE)
  fun guideEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String
  )

  // 快速配网引导-自检页面
  @EventId("MB33474")
  @BindType
  @Model
  @DevNo
  @Entrance
  @AppTypeCode
  @AppTypeName
  @SwitchType
  @TraceId
  @TimeIntervalInteger(intervalType = TimeIntervalInteger.IntervalType.OUT, key = TimeIntervalInteger.Key.GUIDE)
  fun guideBack(@VarParameter(name = "goto_url") gotoUrl: String)

  // 快速配网引导-自检页面消失
  @EventId("MB33485")
  @TraceId
  @TimeIntervalInteger(intervalType = TimeIntervalInteger.IntervalType.OUT, key = TimeIntervalInteger.Key.GUIDE)
  fun guideDisappear()

  // 快速配网引导-自检页面
  @EventId("MB33475")
  @TraceId
  fun guideNextStep()

  @EventId("MB33476")
  @BindType
  @Model
  @DevNo
  @Entrance
  @AppTypeCode
  @AppTypeName
  @SwitchType
  @TraceId
  @TimeIntervalInteger(intervalType = TimeIntervalInteger.IntervalType.OUT, key = TimeIntervalInteger.Key.GUIDE)
  fun guideLastStep(
      @VarParameter(name = "goto_url")
      gotoUrl: String
  )

  /**
   * Step-one dialog methods take model_type and time_length as strings. Like all guide self-check
   * methods, this one has no interval mark of its own.
   */
  @EventId("MB36418")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep1ClickClose(
      @VarParameter(name = "model_type")
      modelType: String,
      @VarParameter(name = "time_length")
      timeLength: String
  )

  /**
   * Retry in step one keeps the close method's signature on a single line; only the event id
   * differs.
   */
  @EventId("MB36417")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep1ClickRetry(@VarParameter(name = "model_type") modelType: String, @VarParameter(name = "time_length") timeLength: String)

  /**
   * Next in step one, same (model_type, time_length) signature as close and retry.
   */
  @EventId("MB36416")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep1ClickNext(@VarParameter(name = "model_type") modelType: String, @VarParameter(name = "time_length") timeLength: String)

  /**
   * The show event for step one passes only model_type, because no time has elapsed in the dialog
   * yet.
   */
  @EventId("MB36415")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep1Show(@VarParameter(name = "model_type") modelType: String)

  /**
   * Step-two buttons follow the step-one layout, each with model_type and time_length.
   */
  @EventId("MB36421")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep2ClickBack(@VarParameter(name = "model_type") modelType: String, @VarParameter(name = "time_length") timeLength: String)

  /**
   * Close in step two, same signature as back.
   */
  @EventId("MB36422")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep2ClickClose(@VarParameter(name = "model_type") modelType: String, @VarParameter(name = "time_length") timeLength: String)

  /**
   * Connect in step two, same signature as the other step-two buttons.
   */
  @EventId("MB36420")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep2ClickConnect(@VarParameter(name = "model_type") modelType: String, @VarParameter(name = "time_length") timeLength: String)

  /**
   * Rescan in step two takes only model_type, unlike the other step-two buttons, which also pass
   * time_length.
   */
  @EventId("MB36423")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep2ClickRescan(@VarParameter(name = "model_type") modelType: String)

  /**
   * Show event for step two, again model_type alone.
   */
  @EventId("MB36419")
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @AppTypeCode
  @AppTypeName
  @BindType
  @SwitchType
  @Model
  @DevNo
  @Entrance
  @TraceId
  fun guideSelfCheckDialogStep2Show(@VarParameter(name = "model_type") modelType: String)

  /**
   * The "other" guide branch attaches app type, bind type, model and device number, but no
   * entrance or switch state.
   */
  @EventId("MB33482")
  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @TraceId
  fun guideOther()

  /**
   * Continue on the "other" branch carries only app type fields.
   */
  @EventId("MB33483")
  @AppTypeCode
  @AppTypeName
  @TraceId
  fun guideOtherContinue()

  /**
   * Finish on the "other" branch adds model and device number back, but not bind type.
   */
  @EventId("MB33484")
  @AppTypeCode
  @AppTypeName
  @Model
  @DevNo
  @TraceId
  fun guideOtherFinish()

  /**
   * The voice guide event carries app type and bind type only.
   */
  @EventId("MB33477")
  @AppTypeCode
  @AppTypeName
  @BindType
  @TraceId
  fun guideVoice()

  /**
   * The home help-center click passes goto_url and no device context.
   */
  @EventId("MB33839")
  @TraceId
  fun homeClickHelpCenter(@VarParameter(name = "goto_url") gotoUrl: String)

  /**
   * Scan-code click from home, with no arguments.
   */
  @EventId("MB37154")
  @TraceId
  fun homeClickScanCode()

  /**
   * Radar help click, trace id only.
   */
  @EventId("MB37155")
  @TraceId
  fun radarHelpClick()

  /**
   * Reported when the radar finds nothing, with no arguments and no TimeStage.
   */
  @EventId("MB37156")
  @TraceId
  fun radarNoDeviceScanned()

  @Amount
  @EventId("MB37157")
  @TimeStage(stageType = TimeStage.StageType.STAGE)
  @TraceId
  fun radarScannedDevice()

  /**
   * The home page enter event passes current_url only, without a referer as most enter-page events
   * have.
   */
  @EventId("MB34271")
  @TraceId
  fun homeEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String
  )

  @EventId("MB34509")
  fun renameEnterClick()

  /**
   * IN for QR_OAUTH. Authorize and cancel below both mark OUT, so either closes it.
   */
  @EventId("MB34120")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.QR_OAUTH)
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @TraceId
  fun qrOauthEnterPage(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @VarParameter(name = "referer_url")
      referUrl: String
  )

  /**
   * OUT for QR_OAUTH on authorize, with the same context set as the enter event.
   */
  @EventId("MB34121")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.QR_OAUTH)
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @TraceId
  fun qrOauthClickAuthorize(
      @VarParameter(name = "goto_url")
      gotoUrl: String
  )

  /**
   * OUT for QR_OAUTH on cancel; the signature is identical to authorize.
   */
  @EventId("MB34122")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.QR_OAUTH)
  @AppTypeCode
  @AppTypeName
  @Entrance
  @DevNo
  @Model
  @BindType
  @BindTypeDetail(isUseDefaultValue = false)
  @TraceId
  fun qrOauthClickCancel(
      @VarParameter(name = "goto_url")
      gotoUrl: String
  )

  // 雷达页面
  @EventId("MB33455")
  @TimeStage(stageType = TimeStage.StageType.START)
  @BluetoothSwitch
  @BluetoothPermissions
  @WiFiSwitch
  @LocationSwitch
  @LocationPermissions
  @LocationPrecisePermissions
  @TraceId
  fun radarEnterTab()

  /**
   * Radar notices come in show/click pairs without arguments. Only a trace id is attached, not the
   * switch or permission annotations that radarEnterTab carries.
   */
  @EventId("MB33456")
  @TraceId
  fun radarLocationPermissionNotice()

  /**
   * Click on the location permission notice in radar.
   */
  @EventId("MB33457")
  @TraceId
  fun radarLocationPermissionNoticeClick()

  /**
   * Show of the radar location switch notice.
   */
  @EventId("MB33458")
  @TraceId
  fun radarLocationSwitchNotice()

  /**
   * Click on the radar location switch notice.
   */
  @EventId("MB33459")
  @TraceId
  fun radarLocationSwitchNoticeClick()

  /**
   * A combined Bluetooth-and-WiFi notice, distinct from the two single-switch notices that follow.
   */
  @EventId("MB33460")
  @TraceId
  fun radarBluetoothAndWiFiNotice()

  /**
   * Click on the combined Bluetooth-and-WiFi notice.
   */
  @EventId("MB33461")
  @TraceId
  fun radarBluetoothAndWiFiNoticeClick()

  /**
   * Show of the radar Bluetooth switch notice.
   */
  @EventId("MB33462")
  @TraceId
  fun radarBluetoothSwitchNotice()

  /**
   * Click on the radar Bluetooth switch notice.
   */
  @EventId("MB33463")
  @TraceId
  fun radarBluetoothSwitchNoticeClick()

  /**
   * Show of the radar WiFi switch notice.
   */
  @EventId("MB33464")
  @TraceId
  fun radarWiFiSwitchNotice()

  /**
   * Click on the radar WiFi switch notice.
   */
  @EventId("MB33465")
  @TraceId
  fun radarWiFiSwitchNoticeClick()

  /**
   * The radar location switch dialog has confirm and cancel events like the WiFi-page dialog,
   * under its own event ids and without any TimeInterval.
   */
  @EventId("MB33468")
  @TraceId
  fun radarLocationSwitchDialog()

  /**
   * Confirm button of the radar location switch dialog.
   */
  @EventId("MB33469")
  @TraceId
  fun radarLocationSwitchDialogClick()

  /**
   * Cancel button of the radar location switch dialog.
   */
  @EventId("MB33470")
  @TraceId
  fun radarLocationSwitchDialogCancel()

  /**
   * The model-list back press has no TimeInterval, so only modelListDisappear closes MODEL_LIST.
   */
  @EventId("MB37166")
  @TraceId
  fun modelListBack()

  /**
   * OUT for MODEL_LIST, paired with modelListEnterPage.
   */
  @EventId("MB37167")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.MODEL_LIST)
  @TraceId
  fun modelListDisappear()

  /**
   * Search click on the model list, with no arguments.
   */
  @EventId("MB37164")
  @TraceId
  fun modelListClickSearch()

  /**
   * Brand click passes the brand text under "brand".
   */
  @EventId("MB37165")
  @TraceId
  fun modelListClickBrand(@VarParameter(name = "brand") brand: String)

  /**
   * The manual-page search click is separate from modelListClickSearch.
   */
  @EventId("MB37162")
  @TraceId
  fun manualClickSearch()

  @EventId("MB37163")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.MODEL_LIST)
  @TraceId
  fun modelListEnterPage(
      @VarParameter(name = "appTypeCode")
      appTypeCode: String,
      @VarParameter(name = "devicetype")
      devicetype: String
  )

  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TraceId
  @EventId("MB35475")
  fun modelListSelectModel(
      @NetParameter
      discoverId: String = ""
  )

  /**
   * IN for SEARCH_LIST, with the same two named values as modelListEnterPage.
   */
  @EventId("MB37168")
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.SEARCH_LIST)
  @TraceId
  fun searchListEnterPage(
      @VarParameter(name = "appTypeCode")
      appTypeCode: String,
      @VarParameter(name = "devicetype")
      devicetype: String
  )

  /**
   * OUT for SEARCH_LIST. searchListClickCancel has no interval mark.
   */
  @EventId("MB37170")
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.SEARCH_LIST)
  @TraceId
  fun searchListDisappear()

  /**
   * Cancel on the search list, trace id only.
   */
  @EventId("MB37169")
  @TraceId
  fun searchListClickCancel()

  /**
   * Same annotations and default discoverId as modelListSelectModel, under its own event id.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TraceId
  @EventId("MB35476")
  fun searchListSelectModel(
      @NetParameter
      discoverId: String = ""
  )

  // 手动选择页面
  @EventId("MB34273")
  @TraceId
  fun manualTabEnterPage()

  /**
   * The big-category choice is sent under the key "class", because class is a reserved word in
   * Kotlin and cannot be the parameter name.
   */
  @EventId("MB35473")
  @TraceId
  fun manualTabSelectBigType(@VarParameter(name = "class") type: String)

  /**
   * The middle-category choice passes appTypeCode and devicetype as named values.
   */
  @EventId("MB35474")
  @TraceId
  fun manualTabSelectMiddleType(@VarParameter(name = "appTypeCode") appTypeCode: String,
                                @VarParameter(name = "devicetype") devicetype: String)

  /**
   * The recommend-bind display passes amount and content_type, with no device context.
   */
  @EventId("MB36912")
  @TraceId
  fun manualTabShowRecommendBind(@VarParameter(name = "amount") amount: String,
                                 @VarParameter(name = "content_type") contentType: String)

  /**
   * The click on a recommended bind adds device context annotations that the show event lacks.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @DevNo
  @Entrance
  @Model
  @EventId("MB36913")
  @TraceId
  fun manualTabShowRecommendBindClick(@VarParameter(name = "amount") amount: String,
                                      @VarParameter(name = "content_type") contentType: String)

  @CameraPermissions
  @PhotoPermissions
  @EventId("MB34272")
  @TraceId
  fun scanTabEnterPage(@VarParameter(name = "entrance") entrance: String,
                       @VarParameter(name = "appTypeCode") appTypeCode: String,
                       @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Every scan-tab method below takes the same three strings: entrance, appTypeCode and
   * devicetype.
   */
  @EventId("MB35652")
  @TraceId
  fun scanTabCameraPermissionNoticeShow(@VarParameter(name = "entrance") entrance: String,
                                        @VarParameter(name = "appTypeCode") appTypeCode: String,
                                        @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Click on the camera permission notice, with the same three values.
   */
  @EventId("MB35653")
  @TraceId
  fun scanTabCameraPermissionNoticeClick(@VarParameter(name = "entrance") entrance: String,
                                         @VarParameter(name = "appTypeCode") appTypeCode: String,
                                         @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Click on the find-QR-code help.
   */
  @EventId("MB37980")
  @TraceId
  fun scanTabFindQrCodeClick(@VarParameter(name = "entrance") entrance: String,
                             @VarParameter(name = "appTypeCode") appTypeCode: String,
                             @VarParameter(name = "devicetype") devicetype: String
  )

  /**
   * The acknowledge button on the find-QR-code help; the spelling IKown is part of the method
   * name.
   */
  @EventId("MB37981")
  @TraceId
  fun scanTabFindQrCodeIKownClick(@VarParameter(name = "entrance") entrance: String,
                                  @VarParameter(name = "appTypeCode") appTypeCode: String,
                                  @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Torch toggle click on the scan tab.
   */
  @EventId("MB37978")
  @TraceId
  fun scanTabTorchClick(@VarParameter(name = "entrance") entrance: String,
                        @VarParameter(name = "appTypeCode") appTypeCode: String,
                        @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Gallery click on the scan tab; the spelling Gellary is part of the method name.
   */
  @EventId("MB37979")
  @TraceId
  fun scanTabGellaryClick(@VarParameter(name = "entrance") entrance: String,
                          @VarParameter(name = "appTypeCode") appTypeCode: String,
                          @VarParameter(name = "devicetype") devicetype: String)

  /**
   * Switch from the scan tab to manual selection.
   */
  @EventId("MB37982")
  @TraceId
  fun scanTabManualSelectClick(@VarParameter(name = "entrance") entrance: String,
                               @VarParameter(name = "appTypeCode") appTypeCode: String,
                               @VarParameter(name = "devicetype") devicetype: String)

  @Amount
  @EventId("MB35856")
  @TraceId
  fun radarAllAddBtnShow()

  @Amount
  @EventId("MB35857")
  @TraceId
  fun radarAllAddBtnClick()

  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @DeviceId
  @Entrance
  @DeviceModel
  @DeviceModelSource
  @DeviceProdNo
  @TraceId
  @EventId("MB38100")
  fun getAdditionalResult(
      @AdditionalResult
      result: Boolean,
      @VarParameter(name = "content_type")
      contentType: String? = null,
      @VarParameter(name = "error_type")
      errorType: String? = null,
      @VarParameter(name = "value")
      value: String? = null
  )

  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @DeviceId
  @Entrance
  @DeviceModel
  @DeviceModelSource
  @DeviceProdNo
  @DeviceProdNoEqual
  @BindTypeDetail
  @TraceId
  @EventId("MB38098")
  fun getBindFinishModelResult(@NetParameter discoverId: String? = null)


  @EventId("MB36659")
  fun discoverAuthorizeDialogShow()

  /**
   * Agree button of the authorize dialog.
   */
  @EventId("MB36656")
  fun discoverAuthorizeDialogClickAgree()

  /**
   * Cancel button of the authorize dialog.
   */
  @EventId("MB36655")
  fun discoverAuthorizeDialogClickCancel()

  // 发现设备弹窗
  @BindType
  @BindTypeDetail
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.DISCOVER_DIALOG)
  @TraceId
  @EventId("MB33831")
  fun discoverDialogShow(
      @DiscoverIdParameter
      discoverId: String,
      @VarParameter(name = "entrance")
      entrance: String
  )

  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @IsQCBind
  @Model
  @QCActivityType
  @TraceId
  @EventId("MB33833")
  fun discoverDialogClickConnect(
      @VarParameter(name = "result")
      result: String,
      @NetParameter
      discoverId: String,
      @ControlStateParameter
      sdkDiscoverInfoForControlState: SDKDiscoverInfo?,
      @VarParameter(name = "res_type")
      resType: String
  )

  /**
   * Back from the discover dialog. It has no TimeInterval, so only discoverDialogDisappear closes
   * DISCOVER_DIALOG.
   */
  @TraceId
  @EventId("MB33834")
  fun discoverDialogClickBack()

  /**
   * The no-more-remind choice goes as a string under "result".
   */
  @TraceId
  @EventId("MB33835")
  fun discoverDialogNoMoreRemind(@VarParameter(name = "result") result: String)

  @Amount
  @BindType
  @Entrance
  @Model
  @TraceId
  @EventId("MB33836")
  fun discoverDialogNoShow(
      @VarParameter(name = "result")
      result: String,
      @ConfigurableDeviceParameter
      device: ConfigurableDevice
  )

  @Amount
  @BindType
  @Entrance
  @Model
  @TraceId
  @EventId("MB33836")
  fun discoverDialogNoShow(
      @VarParameter(name = "result")
      result: String,
      @DiscoverIdParameter
      discoverId: String
  )

  /**
   * OUT for DISCOVER_DIALOG, paired with discoverDialogShow.
   */
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.DISCOVER_DIALOG)
  @TraceId
  @EventId("MB33837")
  fun discoverDialogDisappear()

  // 个人热点页面
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.HOTSPOT)
  @TraceId
  @EventId("MB35665")
  fun hotspotEnterPage(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "referer_url")
      referUrl: String,
      @VarParameter(name = "value")
      value: String
  )

  /**
   * OUT for HOTSPOT on back. It passes discoverId, goto_url and value, like hotspotNext.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.HOTSPOT)
  @TraceId
  @EventId("MB35666")
  fun hotspotBack(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @VarParameter(name = "value")
      value: String
  )

  /**
   * The settings jump from the hotspot page has no interval mark.
   */
  @TraceId
  @EventId("MB35667")
  fun hotspotGotoSetting()

  /**
   * Next from the hotspot page has the same signature as hotspotBack but no TimeInterval, so it
   * does not close HOTSPOT.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TraceId
  @EventId("MB35668")
  fun hotspotNext(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "goto_url")
      gotoUrl: String,
      @VarParameter(name = "value")
      value: String
  )

  /**
   * OUT for HOTSPOT when the page disappears.
   */
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.HOTSPOT)
  @TraceId
  @EventId("MB35669")
  fun hotspotDisappear()

  // 近场配网引导
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.IN, key = TimeInterval.Key.NEAR_BIND_GUIDE)
  @TraceId
  @EventId("MB35095")
  fun nearBindEnterPage(
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo?
  )

  /**
   * OUT for NEAR_BIND_GUIDE on back. It takes only the nullable signal info, with no discoverId.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.NEAR_BIND_GUIDE)
  @TraceId
  @EventId("MB35195")
  fun nearBindBack(
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo?
  )

  /**
   * Also OUT for NEAR_BIND_GUIDE. The result is reported together with discoverId and the nullable
   * signal info.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.NEAR_BIND_GUIDE)
  @TraceId
  @EventId("MB35196")
  fun nearBindResult(
      @NetParameter
      discoverId: String,
      @SignalLevelParameter
      sdkDiscoverInfo: SDKDiscoverInfo?,
      @VarParameter(name = "result")
      result: String
  )

  /**
   * The parameter named result is sent under the key "reTryCount", so callers pass a retry count
   * string here.
   */
  @AppTypeCode
  @AppTypeName
  @BindType
  @BindTypeDetail
  @DevNo
  @Entrance
  @Model
  @TraceId
  @EventId("MB35197")
  fun nearBindFailure(
      @NetParameter
      discoverId: String,
      @VarParameter(name = "reTryCount")
      result: String
  )

  /**
   * Retry also sends its argument under "reTryCount".
   */
  @AppTypeCode
  @AppTypeName
  @TraceId
  @EventId("MB35198")
  fun nearBindRetry(@VarParameter(name = "reTryCount") result: String)

  /**
   * Reconfigure from near binding has no arguments.
   */
  @AppTypeCode
  @AppTypeName
  @TraceId
  @EventId("MB35199")
  fun nearBindReConfig()

  /**
   * OUT for NEAR_BIND_GUIDE when the page disappears.
   */
  @TimeInterval(intervalType = TimeInterval.IntervalType.OUT, key = TimeInterval.Key.NEAR_BIND_GUIDE)
  @TraceId
  @EventId("MB35200")
  fun nearBindDisappear()

  /**
   * The find-password dialog passes current_url and res_type.
   */
  @EventId("MB33511")
  @TraceId
  fun findPasswordDialogShow(@VarParameter(name = "current_url") currentUrl: String, @VarParameter(name = "res_type") resType: String)

  /**
   * Go-to-system choice in the find-password dialog.
   */
  @EventId("MB33512")
  @TraceId
  fun findPasswordGoToSystem(@VarParameter(name = "current_url") currentUrl: String)

  /**
   * Upload-QR-code choice in the find-password dialog.
   */
  @EventId("MB33513")
  @TraceId
  fun findPasswordUploadQRCode(@VarParameter(name = "current_url") currentUrl: String)

  /**
   * Scan-QR-code choice in the find-password dialog.
   */
  @EventId("MB33514")
  @TraceId
  fun findPasswordScanQRCode(@VarParameter(name = "current_url") currentUrl: String)

  /**
   * Every parameter is nullable, including the ResultParameter and UseWifiParameter that the
   * WiFi-page methods require, so a result can be reported without WiFi info.
   */
  @Entrance
  @BindType
  @TraceId
  @WiFiBand
  @WiFiBandDual
  @WiFiSSID
  @EventId("MB33516")
  fun findPasswordResult(
      @VarParameterForMap
      value: Map<String, String>,
      @UseWiFiInfoForResult
      result: ResultParameter?,
      @UseWiFiSSID
      useWiFiSSID: String?,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter?,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String?
  )

  /**
   * Cancel of the find-password flow passes current_url.
   */
  @EventId("MB33515")
  @TraceId
  fun findPasswordCancel(@VarParameter(name = "current_url") currentUrl: String)

  /**
   * The different-SSID dialog's show, continue and cancel methods have identical signatures and
   * annotations; only the event id differs.
   */
  @EventId("MB33517")
  @TraceId
  @WiFiBandDual
  @WiFiBand
  @WiFiSSID
  fun findPasswordDifferentSsidDialogShow(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @UseWiFiInfoForResult
      result: ResultParameter,
      @UseWiFiSSID
      useWiFiSSID: String,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String
  )

  /**
   * Continue in the different-SSID dialog.
   */
  @EventId("MB33518")
  @TraceId
  @WiFiBandDual
  @WiFiBand
  @WiFiSSID
  fun findPasswordDifferentSsidDialogContinue(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @UseWiFiInfoForResult
      result: ResultParameter,
      @UseWiFiSSID
      useWiFiSSID: String,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String
  )

  /**
   * Cancel in the different-SSID dialog.
   */
  @EventId("MB33519")
  @TraceId
  @WiFiBandDual
  @WiFiBand
  @WiFiSSID
  fun findPasswordDifferentSsidDialogCancel(
      @VarParameter(name = "current_url")
      currentUrl: String,
      @UseWiFiInfoForResult
      result: ResultParameter,
      @UseWiFiSSID
      useWiFiSSID: String,
      @UseWiFiSsidBand
      useWifiParameter: UseWifiParameter,
      @WiFiSSIDEqual
      wiFiSSIDEqual: String
  )

  @WiFiBandDual
  @TraceId
  @EventId("MB33492")
  fun selectWifiCancel(
      @UseWiFiInfoForResult
      result: ResultParameter,
      @VarParameter(name = "wifiSSIDEqual")
      wifiSSIDEqual: String
  )

  /**
   * Help click in the find-password flow.
   */
  @EventId("MB35156")
  @TraceId
  fun findPasswordHelpClick(@VarParameter(name = "current_url") currentUrl: String)

  /**
   * contentType is the only required string. gotoUrl, result and value may be null.
   */
  @EventId("MB34069")
  @Entrance
  @AppTypeCode
  @AppTypeName
  @BindType
  @Model
  @DevNo
  @TraceId
  fun scanTabScanCodeResult(@VarParameter(name = "content_type") contentType: String,
                            @VarParameter(name = "goto_url") gotoUrl: String?,
                            @VarParameter(name = "result") result: String?,
                            @VarParameter(name = "value") value: String?,
                            @VarParameter(name = "model_type") modelType: String = "2")  // 上送方式,该字段为非必输字段,如果不输入,默认为:2
}
