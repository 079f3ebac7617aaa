/*
 * Holds one address record parsed from the server's answer and turns it into a domain UserAddrImpl
 * through toUserAddr, copying each scalar field one to one. The address detail object is handed on
 * as the same instance, not copied.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.impl.AddrInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;

/**
 * One of the user's addresses as ZjUserApi answers it (keys after the UserAddr getters).
 */
public class UserAddrData {
    private String addrId;
    private String userId;
    private String tag;
    private String source;
    private boolean isDefault;
    private boolean isService;
    private String receiverName;
    private String receiverMobile;
    private String email;
    private AddrInfoImpl addrInfo;

    public UserAddr toUserAddr() {
        UserAddrImpl addr = new UserAddrImpl();
        addr.setAddrId(addrId);
        addr.setUserId(userId);
        addr.setTag(tag);
        addr.setSource(source);
        addr.setDefault(isDefault);
        addr.setService(isService);
        addr.setReceiverName(receiverName);
        addr.setReceiverMobile(receiverMobile);
        addr.setEmail(email);
        // When the answer has no address detail, the UserAddrImpl keeps its own empty
        // AddrInfoImpl, so getAddrInfo on the result is not null.
        if (addrInfo != null) {
            addr.setAddrInfo(addrInfo);
        }
        return addr;
    }
}
