/*
 * Carries one refresh-user flag; immediate is false unless set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.request;

public class RefreshUserParam {
    private boolean immediate;

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
