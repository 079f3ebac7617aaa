/*
 * A saved address of the user, with receiver contact details, default and service flags, and the
 * structured AddrInfo; the type is Serializable.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

import java.io.Serializable;

public interface UserAddr extends Serializable {
    String getAddrId();
    String getUserId();
    String getTag();
    String getSource();
    boolean isDefault();
    boolean isService();
    String getReceiverName();
    String getReceiverMobile();
    String getEmail();
    AddrInfo getAddrInfo();
}
