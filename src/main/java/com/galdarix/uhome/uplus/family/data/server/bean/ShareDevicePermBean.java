/*
 * Server form of one permission grant; toShareDevicePerm turns it into the domain ShareDevicePerm.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePerm;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePermAuth;

/**
 * 共享设备一项权限授权的 json 形式.
 */
public class ShareDevicePermBean {
    private ShareDevicePermAuthBean auth;
    private String authType;

    /**
     * Copies the three flags into a new ShareDevicePermAuth only when auth is present. Without it
     * the result's auth stays null, while authType is copied either way.
     */
    public ShareDevicePerm toShareDevicePerm() {
        ShareDevicePerm perm = new ShareDevicePerm();
        if (auth != null) {
            ShareDevicePermAuth permAuth = new ShareDevicePermAuth();
            permAuth.setControl(auth.isControl());
            permAuth.setSet(auth.isSet());
            permAuth.setView(auth.isView());
            perm.setAuth(permAuth);
        }
        perm.setAuthType(authType);
        return perm;
    }
}
