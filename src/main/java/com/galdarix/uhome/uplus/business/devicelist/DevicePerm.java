/*
 * Device permission: an authorization type string plus its PermAuth flags.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class DevicePerm {

    public String authType ;
    public PermAuth auth;
}
