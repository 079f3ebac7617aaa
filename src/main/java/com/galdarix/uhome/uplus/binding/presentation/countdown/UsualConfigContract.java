/*
 * Declares the MVP contract for the countdown binding screen. View lists what a presenter can
 * drive: the countdown, status text, waiting indicator, dialogs and result pages. Presenter covers
 * the binding lifecycle, AP and router switching, post-bind family and device actions, and access
 * to the shared product and binding info. UsualConfigActivity passes its fragment as the View to
 * the presenter it builds.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

/**
 * Presenter 和 View之间的协议。
 */
interface UsualConfigContract {

  interface View extends BaseView<UsualConfigContract.Presenter> {

    void showCountdownText(long totalTime, long runTime);

    /**
     * Takes a string resource id, such as R.string.config_connect_ap passed by
     * SoftApConfigPresenter.
     */
    void showStatusText(int textId);

    void showWaitingIndicator(boolean show);

    void showFindDeviceView();

    void showScanDeviceView();

    void showCreateFamilyDialog();

    void showShareDeviceHint();

    void showCreateShareFailHint();

    void showDeviceNoFoundDialog(String deviceName);

    void showRouterPasswordErrorPage();

    void showConnectRouterFailurePage();

    /**
     * The wifiName is the device AP name from the product info, which SoftApConfigPresenter uses
     * for both AP dialogs.
     */
    void showConnectApFailureDialog(String wifiName);

    void showConnectApNothingDialog(String wifiName);

    void showRequestPermission(String... permissions);

    void showLocationEnabledDialog();

    void showBindingFailedPage();

    void showEditDeviceInfoPage();

    void showDeviceDetailPage(String deviceName, String devicePosition,
                               String familyName, boolean shareDevice, boolean editDevice);

    /**加载绑定设备所在位置的信息**/
    void showDevicePositionText(String devicePosition);

    /**加载设备名称的信息**/
    void showDeviceNameText(String deviceName);

    void showNetErrorDialog(UpLegacyDevice upDevice);

    void showRebindDevicePage(UpLegacyDevice upDevice, String lastSsid, String lastPassword);
  }

  interface Presenter extends BasePresenter {

    void checkLoactionEnabled();

    void startBind();

    /**
     * SoftApConfigPresenter overrides this to resume according to configStatus and the current
     * SSID.
     */
    void restartBind();

    void pauseBind();

    void stopBind();

    void destroyBind();

    void retryBind();

    void retryBindRequest(UpLegacyDevice device);

    void bind();

    void finishBind();

    void switchAp();

    void switchRouter();

    boolean isBindSuccess();

    /**
     * Called once a found device has been saved to UpDeviceCache.
     */
    void handleOnlineDevice();

    void shareDeviceToFamily();

    void bindDeviceNotSafety(UpLegacyDevice upDevice);

    void editNameAndPosition();

    void getDeviceBindInfo(UpLegacyDevice upDevice);

    ProductInfo getProductInfo();

    void setProductInfo(ProductInfo productInfo);

    void createFamilyAndInviteUsers();

    BindingInfo getBindingInfo();

    void setBindingInfo(BindingInfo bindingInfo);

    /**
     * SoftApConfigPresenter sets this to 90000 in its constructor.
     */
    long getCountDownTime();
  }
}
