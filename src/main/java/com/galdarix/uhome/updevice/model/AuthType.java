/*
 * String values for owner, person-share and family-share authorization types.
 */
package com.galdarix.uhome.updevice.model;

public interface AuthType {
    String OWNER = "owner";
    String SHARE_PERSON = "share";
    String SHARE_FAMILY = "home";
}
