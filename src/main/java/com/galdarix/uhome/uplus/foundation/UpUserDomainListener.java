package com.galdarix.uhome.uplus.foundation;

/**
 * 用户领域事件监听: action 为事件名(如 onLogOut, onRefreshTokenSuccess), 见 {@link com.galdarix.uhome.uplus.foundation.event.Event#getAction()}.
 */
public interface UpUserDomainListener {

    void onReceived(String action, UpUserDomain userDomain);
}
