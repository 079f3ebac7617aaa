/*
 * Defines string names for user-domain events (login elsewhere, token problems, QR-code login and
 * its cancel, log-out, and the success and failure of each refresh) together with a single
 * callback, onReceived, that takes one String.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain;

public interface UpUserDomainListener {

    /**
     * As interface fields these are implicitly public static final, so an implementation of
     * onReceived can use them without qualifying them.
     */
    String ON_LOG_IN_ELSEWHERE = "onLogInElsewhere";
    String ON_TOKEN_INVALID = "onTokenInvalid";
    String ON_TOKEN_MISMATCH_DEVICE = "onTokenMismatchDevice";

    String ON_QR_CODE_LOGIN_SUCCESS = "onQrCodeLoginSuccess";
    String ON_QR_CODE_LOGIN_FAILURE = "onQrCodeLoginFailure";
    String ON_CANCEL_QR_CODE_LOGIN_SUCCESS = "onCancelQrCodeLoginSuccess";
    String ON_CANCEL_QR_CODE_LOGIN_FAILURE = "onCancelQrCodeLoginFailure";
    String ON_LOG_OUT = "onLogOut";
    String ON_WILL_LOG_OUT = "onWillLogOut";

    String ON_LOAD_CACHED_TOKEN = "onLoadCachedToken";
    String ON_REFRESH_TOKEN_SUCCESS = "onRefreshTokenSuccess";
    String ON_REFRESH_TOKEN_FAILURE = "onRefreshTokenFailure";
    String ON_REFRESH_USER_SUCCESS = "onRefreshUserSuccess";
    String ON_REFRESH_USER_FAILURE = "onRefreshUserFailure";
    String ON_REFRESH_FAMILY_LIST_SUCCESS = "onRefreshFamilyListSuccess";
    String ON_REFRESH_FAMILY_LIST_FAILURE = "onRefreshFamilyListFailure";
    String ON_CURRENT_FAMILY_CHANGED = "onCurrentFamilyChanged";
    String ON_REFRESH_FAMILY_DETAIL_SUCCESS = "onRefreshFamilyDetailSuccess";
    /**
     * This pair and the address-list pair end in Failed, while most other pairs end in Failure, so
     * code matching on these strings must use the exact value.
     */
    String ON_REFRESH_FAMILY_DETAIL_FAILED = "onRefreshFamilyDetailFailed";
    String ON_REFRESH_DEVICE_LIST_SUCCESS = "onRefreshDeviceListSuccess";
    String ON_REFRESH_DEVICE_LIST_FAILURE = "onRefreshDeviceListFailure";
    String ON_REFRESH_TERMINAL_LIST_SUCCESS = "onRefreshTerminalListSuccess";
    String ON_REFRESH_TERMINAL_LIST_FAILURE = "onRefreshTerminalListFailure";
    String ON_REFRESH_COMPLETED = "onRefreshCompleted";
    String ON_REFRESH_FAILED = "onRefreshFailed";

    String ON_REFRESH_ADDRESS_LIST_SUCCESS = "onRefreshAddressListSuccess";
    String ON_REFRESH_ADDRESS_LIST_FAILED = "onRefreshAddressListFailed";

    /**
     * This is the only abstract method, so every event reaches an implementation through this one
     * String; UserDomainPluginAction names it as UpUserDomainListener.onReceived.
     */
    void onReceived(String message);
}
