/*
 * Constant strings for the three authType kinds; the value of SHARE_FAMILY is home.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.device;

public interface AuthType {
    String OWNER = "owner";
    String SHARE_FAMILY = "home";
    String SHARE_PERSON = "share";
}
