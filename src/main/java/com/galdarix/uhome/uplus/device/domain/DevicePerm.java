/*
 * Pairs a set of permission flags with an authorization type string.
 */
package com.galdarix.uhome.uplus.device.domain;

public class DevicePerm {
  public PermAuth auth;

  public String authType;
}
