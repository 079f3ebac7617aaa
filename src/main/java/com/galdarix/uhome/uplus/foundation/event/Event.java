/*
 * Lists the user-domain events; each constant carries the action string under which listeners are
 * told of it, or null for events handled only inside the domain. isNotify derives from that
 * string, so giving a constant a non-null action turns it into a listener notification.
 */
package com.galdarix.uhome.uplus.foundation.event;

/**
 * 用户领域事件. NOTIFY_* 以 action 通知给 UpUserDomainListener; OPERATE_* 是领域内部要执行的操作;
 * ON_START 表示应用回到前台.
 */
public enum Event {
    NOTIFY_LOAD_CACHED_TOKEN("onLoadCachedToken"),
    NOTIFY_AUTH_DATA_REFRESHED_SUCCESS("onRefreshTokenSuccess"),
    NOTIFY_AUTH_DATA_REFRESHED_FAILED("onRefreshTokenFailure"),
    NOTIFY_TOKEN_INVALID("onTokenInvalid"),
    NOTIFY_TOKEN_MISMATCH_DEVICE("onTokenMismatchDevice"),
    NOTIFY_LOG_OUT("onLogOut"),
    NOTIFY_REFRESH_USER_SUCCESS("onRefreshUserSuccess"),
    NOTIFY_REFRESH_USER_FAILED("onRefreshUserFailure"),
    NOTIFY_REFRESH_FAMILY_LIST_SUCCESS("onRefreshFamilyListSuccess"),
    NOTIFY_REFRESH_FAMILY_LIST_FAILED("onRefreshFamilyListFailure"),
    NOTIFY_REFRESH_DEVICE_LIST_SUCCESS("onRefreshDeviceListSuccess"),
    NOTIFY_REFRESH_DEVICE_LIST_FAILED("onRefreshDeviceListFailure"),
    NOTIFY_CURRENT_FAMILY_CHANGED("onCurrentFamilyChanged"),
    NOTIFY_REFRESH_COMPLETED("onRefreshCompleted"),
    NOTIFY_REFRESH_FAILED("onRefreshFailed"),

    /**
     * Null action: routed to the operation handler, never to listeners.
     */
    ON_START(null),

    OPERATE_REFRESH_TOKEN_SCHEDULED_TASK(null),
    OPERATE_REFRESH_USER(null),
    OPERATE_UHOME_USER_INFO(null),
    OPERATE_REFRESH_FAMILY_LIST(null),
    OPERATE_REFRESH_ALL_FAMILY_DETAIL(null),
    OPERATE_REFRESH_DEVICE_LIST(null);

    private final String action;

    Event(String action) {
        this.action = action;
    }

    /**
     * @return 通知给监听者的事件名; 不通知的事件为null
     */
    public String getAction() {
        return action;
    }

    /**
     * True exactly when an action string is set; EventHandlerManager uses this to choose between
     * notifying listeners and calling its operation handler.
     */
    public boolean isNotify() {
        return action != null;
    }
}
