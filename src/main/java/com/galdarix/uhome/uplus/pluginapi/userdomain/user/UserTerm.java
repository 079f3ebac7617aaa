/*
 * Records a user and a client id with the time of an action.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

public interface UserTerm {
    String getUserName();
    String getUserId();
    String getClientId();
    String getActionAt();
}
