/*
 * Holds the user-domain plugin's action strings, each prefixed with UserDomainPlugin., plus two
 * callback method names prefixed with their interface names, so both kinds can travel as plain
 * strings.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.constants;

public class UserDomainPluginAction {

    public static final String GET_AUTH_DATA = "UserDomainPlugin.getAuthData";
    public static final String GET_LOGIN_STATE = "UserDomainPlugin.getLoginState";
    public static final String GET_USER = "UserDomainPlugin.getUser";
    public static final String REFRESH_USER = "UserDomainPlugin.refreshUser";
    public static final String REGISTER_LISTENER = "UserDomainPlugin.registerListener";
    public static final String UNREGISTER_LISTENER = "UserDomainPlugin.unregisterListener";

    public static final String UP_USER_DOMAIN_LISTENER_ON_RECEIVED = "UpUserDomainListener.onReceived";
    public static final String UP_BASE_CALLBACK_ON_RESULT = "UpBaseCallback.onResult";

}
