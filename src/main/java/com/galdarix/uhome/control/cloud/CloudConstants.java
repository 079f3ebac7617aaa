/*
 * Defines five string type tags (CLOUD, P2P, FOTA, BIND, UNBIND) as public constants, extending
 * MessageTag so its members are reachable here too.
 */
package com.galdarix.uhome.control.cloud;

import com.galdarix.uhome.control.base.constant.MessageTag;

  public class CloudConstants extends MessageTag {
    public static final String cloudType = "CLOUD";
    public static final String p2pType = "P2P";
    public static final String fotaType = "FOTA";
    public static final String bindType = "BIND";
    public static final String unbindType = "UNBIND";
  }
