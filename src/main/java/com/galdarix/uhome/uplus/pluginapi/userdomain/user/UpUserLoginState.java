/*
 * Login lifecycle, with LOGGING_IN and LOGGING_OUT as transitional states between the two settled
 * ones.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

public enum UpUserLoginState {
    LOGGED_OUT,
    LOGGING_OUT,
    LOGGING_IN,
    LOGGED_IN
}
