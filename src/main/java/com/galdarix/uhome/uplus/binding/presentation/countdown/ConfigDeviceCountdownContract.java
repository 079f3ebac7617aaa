/*
 * Declares the two interfaces through which the countdown screen's presenter and view talk to each
 * other. The presenter side carries the binding actions: start, bind info lookup, retry, sharing,
 * renaming, timeout, terminate and finish. The view side carries the display callbacks those
 * actions drive. The contract is package-private, so only classes in this package can implement
 * it.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

/**
 * 绑定倒计时契约
 */
interface ConfigDeviceCountdownContract {

    /**
     * Most actions return nothing; checkRouterDevice is the one that hands a device back. Several
     * actions take the UpLegacyDevice the step applies to.
     */
    interface Presenter extends BasePresenter {

        void startBindingDevice();

        void getDeviceBindInfo(UpLegacyDevice device);

        void shareDeviceToFamily();

        void retryBindRequest(UpLegacyDevice device);

        void bindDeviceNotSafety(UpLegacyDevice device);

        void updateNameAndPosition(String name, String position);

        void editNameAndPosition();

        void refreshDeviceListAfterBind();

        void bindingDeviceFinished();

        void terminateBindingDevice();

        void terminateBindingConfirmed();

        void terminateBindingCanceled();

        void bindingDeviceTimeout();

        void createFamilyAndInviteUsers();

        void confirmDeviceNoFound();

        void switchDeviceWifi(boolean gotoWifi);

        void setInterrupted(boolean interrupted);

        UpLegacyDevice checkRouterDevice();
    }

    /**
     * BaseView is typed with this contract's Presenter, so a view implementation is tied to this
     * presenter interface.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Takes any number of permission names as a varargs array.
         */
        void showRequestPermission(String... permission);


        void showCountdown(int countdown);

        void cancelCountDown();

        void showScanDeviceView();

        void showFindDeviceView();

        void showPreviousPage();

        void showBindingFinished();

        /**
         * Overloaded with the next method: this one takes an int resource id, the other takes
         * literal text.
         */
        void showStatusTip(int resId);

        void showStatusTip(String tip);

        void showDeviceName(String name);

        void showDeviceNoFound(String mac);

        void showNetError(UpLegacyDevice device);

        void showWaitingIndicator(boolean flag);

        void showTerminateConfirmIndicator(boolean flag);

        void showShareDeviceError();

        void showShareDeviceFailed();

        void showBindingFailed(ProductInfo productInfo, BindingInfo bindingInfo);

        void showEditDeviceInfo(ProductInfo productInfo, BindingInfo bindingInfo);

        void showDeviceDetail(String name, String position, String addr, boolean bindByShoppingcard, boolean recfgdevice);

        void showDevicePosition(String position);

        /**
         * Unlike the other view callbacks, this returns an int to its caller.
         */
        int showDeviceConfigTime();

        void showRebindDevice(UpLegacyDevice device, String deviceId, String deviceCategory);

        void showCreateFamily();

        void showWifiChangedPage(boolean ofBandUsual, ProductInfo productInfo, ConfigInfo configInfo);

        void showRouterPasswordError();

        void showRouterEncryptError();
    }
}
