/*
 * Declares the string event names and the single callback through which user-domain events reach a
 * listener. Each event arrives as one of these names in onReceived, so a listener branches by
 * comparing the string against these constants. Most events come in success and failure pairs for
 * one refresh, token or QR-code login action.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain;

public interface UpUserDomainListener {
    /**
     * The values are case-sensitive and spelled exactly like the constant's camel-case name. The
     * failure suffix varies: address list, family detail and the overall refresh use Failed, while
     * the others use Failure.
     */
    String ON_TOKEN_MISMATCH_DEVICE = "onTokenMismatchDevice";
    String ON_TOKEN_INVALID = "onTokenInvalid";
    String ON_WILL_LOG_OUT = "onWillLogOut";
    String ON_LOG_OUT = "onLogOut";
    String ON_REFRESH_USER_SUCCESS = "onRefreshUserSuccess";
    String ON_REFRESH_USER_FAILURE = "onRefreshUserFailure";
    String ON_REFRESH_FAMILY_LIST_SUCCESS = "onRefreshFamilyListSuccess";
    String ON_REFRESH_FAMILY_LIST_FAILURE = "onRefreshFamilyListFailure";
    String ON_REFRESH_DEVICE_LIST_SUCCESS = "onRefreshDeviceListSuccess";
    String ON_REFRESH_DEVICE_LIST_FAILURE = "onRefreshDeviceListFailure";
    String ON_CURRENT_FAMILY_CHANGED = "onCurrentFamilyChanged";
    String ON_LOG_IN_ELSEWHERE = "onLogInElsewhere";
    String ON_REFRESH_TERMINAL_LIST_SUCCESS = "onRefreshTerminalListSuccess";
    String ON_REFRESH_TERMINAL_LIST_FAILURE = "onRefreshTerminalListFailure";
    String ON_REFRESH_TOKEN_SUCCESS = "onRefreshTokenSuccess";
    String ON_REFRESH_TOKEN_FAILURE = "onRefreshTokenFailure";
    String ON_CANCEL_QR_CODE_LOGIN_SUCCESS = "onCancelQrCodeLoginSuccess";
    String ON_CANCEL_QR_CODE_LOGIN_FAILURE = "onCancelQrCodeLoginFailure";
    String ON_QR_CODE_LOGIN_SUCCESS = "onQrCodeLoginSuccess";
    String ON_QR_CODE_LOGIN_FAILURE = "onQrCodeLoginFailure";
    String ON_REFRESH_COMPLETED = "onRefreshCompleted";
    String ON_REFRESH_FAILED = "onRefreshFailed";
    String ON_REFRESH_ADDRESS_LIST_SUCCESS = "onRefreshAddressListSuccess";
    String ON_REFRESH_ADDRESS_LIST_FAILED = "onRefreshAddressListFailed";
    String ON_REFRESH_FAMILY_DETAIL_SUCCESS = "onRefreshFamilyDetailSuccess";
    String ON_REFRESH_FAMILY_DETAIL_FAILED = "onRefreshFamilyDetailFailed";
    String ON_LOAD_CACHED_TOKEN = "onLoadCachedToken";

    /**
     * Only the event name is passed, with no data, so after matching the name a handler reads any
     * changed user, family or token state elsewhere, such as from the plugin getters.
     */
    void onReceived(String event);
}
