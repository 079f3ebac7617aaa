/*
 * Plugin access to the current user, login state and auth tokens. Listeners registered here
 * receive the UpUserDomainListener event names until they are unregistered.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AuthData;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.UpUserLoginState;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.User;

public interface UserDomainPlugin extends BasePlugin {
    User getUser();
    UpUserLoginState getLoginState();
    AuthData getAuthData();
    void registerListener(UpUserDomainListener listener);
    void unregisterListener(UpUserDomainListener listener);
}
