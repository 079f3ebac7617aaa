/*
 * Holds permission name strings as constants grouped under permission.
 */
package com.galdarix.uhome.uplus;

public final class Manifest { //NOSONAR
  public static final class permission { //NOSONAR
    public static final String uplus = "getui.permission.GetuiService.com.haier.uhome.uplus";
    public static final String JPUSH_MESSAGE = "com.galdarix.uhome.uplus.permission.JPUSH_MESSAGE";
  }
}
