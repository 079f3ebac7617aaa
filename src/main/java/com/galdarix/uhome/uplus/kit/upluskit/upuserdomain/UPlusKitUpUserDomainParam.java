/*
 * Holds mutable inputs for UPlusKitUpUserDomainInit: an optional env, where null makes init use
 * the library's default initialize, and the app type written into the user domain settings.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;

public class UPlusKitUpUserDomainParam {
    private UpUserDomainEnv env;
    private UpUserDomainAppType appType;

    public UpUserDomainEnv getEnv() {
        return env;
    }

    public void setEnv(UpUserDomainEnv env) {
        this.env = env;
    }

    public UpUserDomainAppType getAppType() {
        return appType;
    }

    public void setAppType(UpUserDomainAppType appType) {
        this.appType = appType;
    }
}
