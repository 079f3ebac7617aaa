/*
 * Base for the push broadcast receivers, giving subclasses two helpers that ask the user domain to
 * refresh its device list or its family list. Each helper first checks that the user is logged in,
 * and otherwise only logs and returns; the refresh runs through a callback that just logs the
 * outcome, so callers get no result back.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.content.BroadcastReceiver;

import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;

/**
 * Base handling class of push
 */

public abstract class BaseEventReceiver extends BroadcastReceiver {

    public void forceToRefreshDeviceList() {
        Log.logger().debug("PushMessage, forceToRefreshDeviceList, isLogin={}", isLogin());
        if (isLogin()) {
            UpUserDomainInjection.provideUserDomain().getUser().refreshDeviceList(result -> {
                // A null extra data is logged as size 0 rather than dereferenced.
                Log.logger().debug("PushMessage, forceToRefreshDeviceList, upUpUserDomain.refreshDeviceList success, deviceList.size = {}",
                        result.getExtraData() == null ? "0" : result.getExtraData().size());
            });
        } else {
            Log.logger().debug("PushMessage, isLogin = false, cannot refreshDeviceList.");
        }
    }

    public void forceToRefreshFamilyList() {
        boolean login = isLogin();
        Log.logger().debug("PushMessage, forceToRefreshFamilyList, isLogin={}", login);
        if (login) {
            UpUserDomainInjection.provideUserDomain().getUser().refreshFamilyList(result -> {
                Log.logger().debug("PushMessage, forceToRefreshFamilyList, result: {}", result.isSuccessful() ? "refreshFamilyList success." :
                        "refreshFamilyList failed.");
            });
        } else {
            Log.logger().debug("PushMessage, isLogin = false, cannot forceToRefreshFamilyList.");
        }
    }

    /**
     * Reads the login state fresh on every call, so it reflects any login or logout since the
     * receiver was created.
     */
    private boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

}
