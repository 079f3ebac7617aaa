/*
 * Stores and reads the "is_device_user" flag in the "MAIN" preferences; isDeviceUser returns false
 * until setDeviceUser has stored a value.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.base.UpPreference;

public class UserHelper {

    /**
     * 是否为设备使用者
     */
    public static boolean isDeviceUser() {
        return UpPreference.getInstance("MAIN").getBoolean("is_device_user", false);
    }



    public static void setDeviceUser(boolean isDeviceUser) {
        UpPreference.getInstance("MAIN").putBoolean("is_device_user", isDeviceUser);
    }

}
