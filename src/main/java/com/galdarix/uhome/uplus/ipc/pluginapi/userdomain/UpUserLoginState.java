/*
 * Four login states; their ordinals run 0 to 3 in declared order.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain;

public enum UpUserLoginState {

    LOGGED_OUT, LOGGING_OUT, LOGGING_IN, LOGGED_IN;

}
