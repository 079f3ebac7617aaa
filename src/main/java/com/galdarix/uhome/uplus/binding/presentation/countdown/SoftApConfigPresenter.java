/*
 * Drives SoftAP configuration by joining the device's open access point, matched by name prefix,
 * and then running ConfigBySoftAp with the seconds left on the countdown. The config response
 * either sends control to connectRouter, which rejoins the home Wi-Fi and sets configStatus to
 * ONLINE, or caches the found device and calls handleOnlineDevice. Failures pause binding and show
 * a dialog or page on the view. restartBind picks the flow up again from the shared configStatus
 * and the current SSID, and each subscription is registered through addDisposable.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySoftAp;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConnectWifi;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.util.AccessPointConnector;
import com.galdarix.uhome.uplus.binding.domain.util.NetworkReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 配置设备的实现。
 */
public class SoftApConfigPresenter extends UsualConfigPresenter {
  /**
   * Passed as the per-attempt time for both the AP and router connections, while onInterrupt uses
   * 15 instead.
   */
  private static final int SOFTAP_CHANGE_WIFI_TIMEOUT = 5;

  SoftApConfigPresenter(UsualConfigContract.View view, Context context) {
    super(view, context);
    //倒计时总时间为90秒
    setCountDownTime(90000);
  }

  @Override
  String[] getRequiredPermissions() {
    return new String[] {
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION};
  }

  /**
   * Either the network or the GPS location provider counts as location being enabled.
   */
  @Override
  boolean isLocationEnabled() {
    LocationManager locationManager = ((LocationManager)
        context.getSystemService(Context.LOCATION_SERVICE));

    // Either provider alone is enough, so a device with only network location on still passes.
    return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  @Override
  void startBindDeviceActually() {
    Log.logger().info("BindingDevice.SoftAp START");
    connectAp();
  }

  @Override
  public void restartBind() {
    super.restartBind();
    String ssid = NetworkReceiver.getSsid(context);
    // Each later check is a separate if and reads configStatus again, so the conditions are tested
    // in this order.
    if (configStatus == ConfigStatus.LOCATION) {   // 定位开启后重新连接ap
      startBind();
    }

    //App在后台连接AP成功，然后App在前台，去绑设备
    if (configStatus == ConfigStatus.CONNECT_AP && ssid.startsWith(productInfo.getDeviceWifiName())) {
      configDevice();
    }

    //App在后台连接路由，然后App在前台
    if (configStatus == ConfigStatus.CONNECT_ROUTER && ssid.equals(WifiInfo.getWifiName())) {
      // Same end state as a successful connectRouter, without reconnecting.
      configStatus = ConfigStatus.ONLINE;
    }
  }

  @Override
  public void retryBind() {
    // 重置已运行时间
    timeUnit.setRunTime(0);
    // The run time is zeroed first, so the remaining time later passed to ConfigBySoftAp is
    // measured from this retry.
    super.retryBind();
    connectAp();
  }

  /**
   * 连接到AP。
   */
  private void connectAp() {
    view.showStatusText(R.string.config_connect_ap);
    ConnectWifi.RequestValues request = new ConnectWifi.RequestValues(context);
    request.setWifiName(productInfo.getDeviceWifiName());
    // PREFIX matching with open security targets the device's AP by name prefix, with a count of 3
    // and the shared per-attempt time.
    request.setMatchType(AccessPointConnector.MatchType.PREFIX);
    request.setSecurity(AccessPointConnector.Security.NONE);
    request.setOnecTime(SOFTAP_CHANGE_WIFI_TIMEOUT);
    request.setCount(3);

    new ConnectWifi().executeUseCase(request)
        .doOnSubscribe(this::addDisposable)
        .subscribe(
            result -> configDevice(),
            throwable -> {
              // Only UnitException errors pause binding and show a dialog: AP_NOTHING selects the
              // nothing-found dialog and every other error code selects the failure dialog.
              if (throwable instanceof UnitException) {
                UnitException unitException = (UnitException) throwable;
                UnitException.Error error = unitException.getError();
                if (error == UnitException.Error.AP_NOTHING) {
                  pauseBind();
                  view.showConnectApNothingDialog(productInfo.getDeviceWifiName());
                } else {
                  pauseBind();
                  view.showConnectApFailureDialog(productInfo.getDeviceWifiName());
                }
              }
            }
        );
  }

  /**
   * 连接到路由器。
   */
  private void connectRouter() {
    view.showStatusText(R.string.config_connect_wifi);
    ConnectWifi.RequestValues request = new ConnectWifi.RequestValues(context);
    request.setWifiName(WifiInfo.getWifiName());
    // EQUALS matching requires the exact stored router name, and setRouter marks this as the
    // router leg.
    request.setMatchType(AccessPointConnector.MatchType.EQUALS);
    request.setSecurity(AccessPointConnector.Security.NONE);
    request.setOnecTime(SOFTAP_CHANGE_WIFI_TIMEOUT);
    request.setCount(3);
    request.setRouter(true);

    new ConnectWifi().executeUseCase(request)
        .doOnSubscribe(this::addDisposable)
        .subscribe(
            result -> {
              view.showStatusText(R.string.config_connect_device);
              // 连接路由成功后，会搜索设备，等待设备上线
              configStatus = ConfigStatus.ONLINE;
            },
            throwable -> {
              pauseBind();
              // 连接路由失败，显示失败页面
              view.showConnectRouterFailurePage();
            }
        );
  }

  /**
   * Package-private, so restartBind can resume here when the AP was joined while the app was in
   * the background.
   */
  void configDevice() {
    configStatus = ConfigStatus.CONFIG;
    view.showStatusText(R.string.config_configing);
    // Remaining milliseconds are cut to whole seconds, so 62,500 ms left becomes 62. Results are
    // observed on the main thread because the handlers update the view.
    new ConfigBySoftAp()
        .executeUseCase((int) (timeUnit.getRemainingTime() / 1000))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(this::addDisposable)
        .subscribe(
            response -> {
              // Config values other than CONNECT_ROUTER and SUCCESS cause no action.
              if (response.getConfig() == ConfigBySoftAp.Config.CONNECT_ROUTER) {
                connectRouter();
              } else if (response.getConfig() == ConfigBySoftAp.Config.SUCCESS) {
                // 保存扫描到的设备
                UpDeviceCache.getInstance().setUpDevice(response.getDevice());
                // 设备已找到，并且已经同步，可以进行查询绑定操作
                handleOnlineDevice();
              }
            },
            throwable -> {
              // 跳到配置失败页面
              bindingDeviceFailure();
            }
        );
  }

  @Override
  public void onInterrupt(long remainingTime) {
    Log.logger().info("BindingDevice.SoftAp INTERRUPT");
    super.onInterrupt(remainingTime);

    // Makes a single attempt to rejoin the exact router with a per-attempt time of 15. It is not
    // registered through addDisposable and both outcomes are ignored.
    ConnectWifi.RequestValues request = new ConnectWifi.RequestValues(context);
    request.setWifiName(WifiInfo.getWifiName());
    request.setMatchType(AccessPointConnector.MatchType.EQUALS);
    request.setSecurity(AccessPointConnector.Security.NONE);
    request.setOnecTime(15);
    request.setCount(1);
    request.setRouter(true);
    new ConnectWifi().executeUseCase(request)
        .subscribe(
            result -> {},
            throwable -> {}
        );
  }
}
