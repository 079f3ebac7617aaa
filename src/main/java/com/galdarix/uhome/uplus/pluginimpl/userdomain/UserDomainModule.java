/*
 * Adapts the foundation user domain to the plugin API. Login state is mapped constant by constant,
 * and user and auth data are wrapped in plugin types. Plugin listeners are kept in a list, while a
 * single bridge listener is registered with the foundation on the first addition and fans each
 * event out to every listed listener.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.pluginapi.userdomain.UserDomainPlugin;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AuthData;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.UpUserLoginState;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.User;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.impl.UserPluginImpl;

import java.util.ArrayList;
import java.util.List;

public class UserDomainModule implements UserDomainPlugin {

    /**
     * The bridge registered with the foundation domain, or null while no bridge is registered.
     */
    private UpUserDomainListener upUserDomainListener;
    private final List<com.galdarix.uhome.uplus.pluginapi.userdomain.UpUserDomainListener> userEventListenerList
            = new ArrayList<>();

    @Override
    public UpUserLoginState getLoginState() {
        com.galdarix.uhome.uplus.foundation.UpUserLoginState userLoginState =
                UpUserDomainInjection.provideUserDomain().getLoginState();
        if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGED_IN == userLoginState) {
            return UpUserLoginState.LOGGED_IN;
        } else if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGED_OUT == userLoginState) {
            return UpUserLoginState.LOGGED_OUT;
        } else if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGING_IN == userLoginState) {
            return UpUserLoginState.LOGGING_IN;
        } else {
            return UpUserLoginState.LOGGING_OUT;
        }
    }

    @Override
    public User getUser() {
        // A new wrapper is built on every call, and the foundation user is passed to it without a
        // null check here.
        return new UserPluginImpl(UpUserDomainInjection.provideUserDomain().getUser());
    }

    @Override
    public AuthData getAuthData() {
        // Gives null when the foundation has no auth data, through the transform util's null
        // check.
        return UserDomainTransformUtil.transformToNewAuthData(
                UpUserDomainInjection.provideUserDomain().getAuthData()
        );
    }

    @Override
    public void registerListener(com.galdarix.uhome.uplus.pluginapi.userdomain.UpUserDomainListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates, judged by equals, are ignored, so each listener is notified once per event.
        if (userEventListenerList.contains(listener)) {
            return;
        }
        userEventListenerList.add(listener);
        // Created lazily, so the foundation domain holds at most one listener from this module
        // however many plugin listeners exist.
        if (upUserDomainListener == null) {
            upUserDomainListener = (eventData, upUserDomain) -> {
                for (com.galdarix.uhome.uplus.pluginapi.userdomain.UpUserDomainListener item : userEventListenerList) {
                    if (item != null) {
                        // Only eventData is forwarded, and the foundation domain argument is
                        // dropped.
                        item.onReceived(eventData);
                    }
                }
            };
            UpUserDomainInjection.provideUserDomain().registerListener(upUserDomainListener);
        }
    }

    @Override
    public void unregisterListener(com.galdarix.uhome.uplus.pluginapi.userdomain.UpUserDomainListener listener) {
        userEventListenerList.remove(listener);
        // Once the list is empty the bridge is unregistered and cleared, so the next
        // registerListener creates and registers a new one.
        if (userEventListenerList.isEmpty()) {
            UpUserDomainInjection.provideUserDomain().unregisterListener(upUserDomainListener);
            upUserDomainListener = null;
        }
    }
}
