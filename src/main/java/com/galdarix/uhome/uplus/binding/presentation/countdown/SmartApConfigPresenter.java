/*
 * Provisions a device onto the router in two phases under one countdown. SmartLink runs first. If
 * the timer reaches the SmartLink mark and SmartLink has not finished, SoftAP starts: the phone
 * joins the device hotspot, checks for a SmartLink password error, sends the config, and may be
 * told to rejoin the router. Either path caches the device in UpDeviceCache and calls
 * handleOnlineDevice. The async callbacks share configState, the inherited configStatus, timeUnit
 * and the disposables.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySmartLink;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConfigBySoftAp;
import com.galdarix.uhome.uplus.binding.domain.usecase.ConnectWifi;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.domain.util.AccessPointConnector;
import com.galdarix.uhome.uplus.binding.domain.util.NetworkReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SmartApConfigPresenter extends UsualConfigPresenter {

    private static final int SOFTAP_CHANGE_WIFI_TIMEOUT = 5;    //切换WiFi超时

    private static final int PASSWORD_ERROR_CODE = 60002;       // 密码错误码
    /**
     * SmartLink phase length in seconds. It is passed to ConfigBySmartLink as its limit and, times
     * 1000, used as the run time at which onCountDown switches to SoftAP.
     */
    private int smartlinkCountdown = 60;

    /**
     * Only SMARTLINK_FIN is ever tested, in onCountDown, to decide whether the SoftAP fallback is
     * needed; the other values are only assigned.
     */
    private enum ConfigState {
        SMARTLINK_STA,      // Smartlink进行中
        SMARTLINK_FIN,      // Smartlink已完成

        SOFTAP_STA,         // 配对进行中
        SOFTAP_FIN,         // 配置已完成
    }

    private ConfigState configState;

    SmartApConfigPresenter(UsualConfigContract.View view, Context context) {
        super(view, context);
        // Only a device whose type contains this text and whose config type is exactly "smartap"
        // gets the longer 90 s SmartLink phase.
        if (productInfo.getDeviceType().indexOf("空调") != -1) {
            if ("smartap".equals(productInfo.getConfigType())) {
                smartlinkCountdown = 90;
            }
        }
        // Total countdown is the SmartLink time plus a fixed SoftAP share: 60 + 5 × 18 = 150 s by
        // default, or 90 + 90 = 180 s in the longer case, passed on in milliseconds.
        int countdown = smartlinkCountdown + SOFTAP_CHANGE_WIFI_TIMEOUT * 18;

        setCountDownTime(countdown * 1000);
    }

    @Override
    String[] getRequiredPermissions() {
        // Android only reveals the connected Wi-Fi SSID, which restartBind compares, to apps
        // holding location permission.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the network provider or the GPS provider counts as location being enabled.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    void startBindDeviceActually() {
        Log.logger().info("BindingDevice.SmartAp START");
        view.showStatusText(R.string.config_connect_start);
        // Each bind attempt starts with SmartLink; SoftAP is reached only through the timeout in
        // onCountDown or through retryBind.
        configDeviceBySmartLink();
    }

    @Override
    public void restartBind() {
        super.restartBind();
        // The current SSID tells which Wi-Fi switch, if any, happened while the bind was paused.
        String ssid = NetworkReceiver.getSsid(context);
        if (configStatus == ConfigStatus.LOCATION) {
            startBind();
        }
        //切换到设备热点的Wifi
        if (configStatus == ConfigStatus.CONNECT_AP && ssid.startsWith(productInfo.getDeviceWifiName())) {
            // The phone is now on the device hotspot, joined by hand after a failed automatic
            // connect, so SoftAP resumes at the password-error check.
            getSmartLinkError();
        }
        //已切回路由器WiFi，标记为在线
        if (configStatus == ConfigStatus.CONNECT_ROUTER && ssid.equals(WifiInfo.getWifiName())) {
            // Back on the router SSID the phone no longer needs a reconnect, so the status moves
            // on to ONLINE.
            configStatus = ConfigStatus.ONLINE;
        }
    }

    private void configDeviceBySmartLink() {
        Log.logger().info("BindingDevice.SmartAp Smartlink START");
        configState = ConfigState.SMARTLINK_STA;
        new ConfigBySmartLink()
                .executeUseCase(smartlinkCountdown)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .subscribe(upDevice -> {
                    configState = ConfigState.SMARTLINK_FIN;
                    UpDeviceCache.getInstance().setUpDevice(upDevice);
                    handleOnlineDevice();
                }, throwable -> {
                });
    }

    private void configDeviceBySoftAp() {
        Log.logger().info("BindingDevice.SmartAp SoftAp START");
        configState = ConfigState.SOFTAP_STA;
        connectAp();
    }

    private void connectAp() {
        view.showStatusText(R.string.config_connect_ap);
        ConnectWifi.RequestValues request = new ConnectWifi.RequestValues(context);
        request.setWifiName(productInfo.getDeviceWifiName());
        // The hotspot is matched by name prefix with no security, with three attempts of 5 each.
        request.setMatchType(AccessPointConnector.MatchType.PREFIX);
        request.setSecurity(AccessPointConnector.Security.NONE);
        request.setOnecTime(5);
        request.setCount(3);

        new ConnectWifi().executeUseCase(request)
                .doOnSubscribe(this::addDisposable)
                .subscribe(aBoolean -> {
                            // Joining the hotspot is followed by asking the toolkit why SmartLink
                            // failed, before any SoftAP config is sent.
                            getSmartLinkError();
                        },
                        throwable -> {
                            // Only a UnitException pauses the bind and opens a dialog; any other
                            // error leaves the flow without a next step.
                            if (throwable instanceof UnitException) {
                                UnitException exception = (UnitException) throwable;
                                UnitException.Error error = exception.getError();
                                if (error == UnitException.Error.AP_NOTHING) {
                                    pauseBind();
                                    view.showConnectApNothingDialog(productInfo.getDeviceWifiName());
                                } else {
                                    pauseBind();
                                    view.showConnectApFailureDialog(productInfo.getDeviceWifiName());
                                }
                            }
                        });
    }

    private void connectRouter() {
        view.showStatusText(R.string.config_connect_wifi);
        ConnectWifi.RequestValues values = new ConnectWifi.RequestValues(context);
        values.setWifiName(WifiInfo.getWifiName());
        // Unlike the hotspot, the router must match by exact name, and the request is flagged as a
        // router connect.
        values.setMatchType(AccessPointConnector.MatchType.EQUALS);
        values.setSecurity(AccessPointConnector.Security.NONE);
        values.setOnecTime(5);
        values.setCount(3);
        values.setRouter(true);
        new ConnectWifi().executeUseCase(values)
                .doOnSubscribe(this::addDisposable)
                .subscribe(aBoolean -> {
                            view.showStatusText(R.string.config_connect_device);
                        },
                        throwable -> {
                            // Failing to rejoin the router ends on the failure page rather than a
                            // dialog, so it does not call pauseBind.
                            view.showConnectRouterFailurePage();
                        });
    }

    void getSmartLinkError() {
        view.showStatusText(R.string.config_net_info);
        Log.logger().info("BindingDevice.SmartAp SoftAp GetSmartLinkError");
        DeviceBindInjection.provideDeviceCenter()
                .getDeviceToolkit()
                .getSmartLinkConfigErrorInfo(result -> {
                    UpDeviceResult deviceResult = (UpDeviceResult) result;
                    Log.logger().info("BindingDevice.SmartAp.SoftAp GetSmartLinkError result=" + deviceResult.getData());
                    // The result data is read as an int code; null or non-Integer data counts as
                    // no password error.
                    int code = deviceResult.getData() instanceof Integer ? (Integer) deviceResult.getData() : 0;
                    // A 60002 code means SoftAP would fail the same way, so the user goes to the
                    // password page instead. The stored flag for this router SSID is set to false.
                    // Any other code, including the 0 default, goes on to SoftAP config.
                    if (code == PASSWORD_ERROR_CODE) {
                        //密码错误进入密码错误页面
                        UpPreference.Editor preference = UpPreference.getInstance("MAIN");
                        preference.putBoolean(WifiInfo.getWifiName(), false);//去掉某个路由器的选择
                        Log.logger().info("BindingDevice.SmartAp SoftAp password error");
                        view.showRouterPasswordErrorPage();
                    } else {
                        configBySoftAP();
                    }
                });
    }

    void configBySoftAP() {
        view.showStatusText(R.string.config_configing);
        new ConfigBySoftAp()
                .executeUseCase((int) (timeUnit.getRemainingTime() / 1000L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .subscribe(response -> {
                    // CONNECT_ROUTER asks the phone to go back to the router and does not mark the
                    // config as done. Only SUCCESS caches the device. Any other value is ignored,
                    // and an error fails the bind.
                    if (response.getConfig() == ConfigBySoftAp.Config.CONNECT_ROUTER) {
                        connectRouter();
                    } else if (response.getConfig() == ConfigBySoftAp.Config.SUCCESS) {
                        configState = ConfigState.SOFTAP_FIN;
                        UpDeviceCache.getInstance().setUpDevice(response.getDevice());
                        handleOnlineDevice();
                    }
                }, throwable -> bindingDeviceFailure());
    }

    @Override
    public void stopBind() {
        super.stopBind();
        // The device toolkit's SmartLink config is cancelled too; its result is only logged.
        cancelSmartlinkConfig();
    }

    @Override
    public void destroyBind() {
        super.destroyBind();
        cancelSmartlinkConfig();
    }

    @Override
    public void retryBind() {
        // The timer is set to the SmartLink mark before the base retry runs, and SmartLink is
        // skipped. A retry goes straight to SoftAP with the SoftAP share of the countdown left.
        timeUnit.setRunTime(smartlinkCountdown * 1000L);
        super.retryBind();
        configDeviceBySoftAp();
    }

    @Override
    public void onCountDown(long countDownTime, long runTime) {
        super.onCountDown(countDownTime, runTime);

        // The check needs the run time to equal the mark exactly. Clearing disposables there stops
        // the SmartLink subscription and any other pending use case before SoftAP starts, unless
        // SmartLink already produced a device.
        if (runTime == smartlinkCountdown * 1000L) {
            Log.logger().info("BindingDevice.SmartAp Smartlink TIMEOUT");
            clearDisposable();
            if (configState != ConfigState.SMARTLINK_FIN) {
                configDeviceBySoftAp();
            }
        }
    }

    @Override
    public void onInterrupt(long remainingTime) {
        Log.logger().info("BindingDevice.SmartAp INTERRUPT");
        super.onInterrupt(remainingTime);
        // On interrupt the phone tries once, for 15, to rejoin the router by exact name, so it
        // does not stay on the device hotspot; both outcomes are ignored.
        ConnectWifi.RequestValues values = new ConnectWifi.RequestValues(context);
        values.setWifiName(WifiInfo.getWifiName());
        values.setMatchType(AccessPointConnector.MatchType.EQUALS);
        values.setSecurity(AccessPointConnector.Security.NONE);
        values.setOnecTime(15);
        values.setCount(1);
        values.setRouter(true);
        new ConnectWifi().executeUseCase(values)
                .subscribe(aBoolean -> {
                }, throwable -> {
                });
    }

    /**
     * This is called from both stopBind and destroyBind, after their base versions run.
     */
    private void cancelSmartlinkConfig() {
        DeviceBindInjection.provideCancelSmartLinkConfig().executeUseCase().subscribe(result -> {
            Log.logger().info("BindingDevice.SmartLink CANCEL result={}",result.toString());
        },throwable -> {
            Log.logger().info("BindingDevice.SmartLink.CANCEL ERROR");
        });
    }
}
