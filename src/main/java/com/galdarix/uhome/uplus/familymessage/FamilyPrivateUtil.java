/*
 * Records and reads, for the signed-in user, whether the family privacy agreement was accepted, as
 * a boolean in storage keyed by a fixed prefix plus the user's uHome id; both methods derive that
 * key the same way.
 */
package com.galdarix.uhome.uplus.familymessage;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class FamilyPrivateUtil {

    private static final String KEY_FAMILY_PRIVACY_AGREEMENT = "up_family_manager_privacy_agreement_";


    /**
     * 检测家属隐私协议是否已勾选
     * @return boolean
     */
    public static boolean checkFamilyPrivate() {
        String userId = UpUserDomainInjection.provideUserDomain().getUser().uHomeUserId();
        // Without a user id there is no key, so no user counts as not agreed.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        // A user never stored under this key reads as false.
        return UpStorageInjection.INSTANCE.getStorage().getBooleanValue(KEY_FAMILY_PRIVACY_AGREEMENT + userId,
                false);
    }


    /**
     * 标记家属隐私协议已勾选
     */
    public static void enableFamilyPrivate() {
        String userId = UpUserDomainInjection.provideUserDomain().getUser().uHomeUserId();
        // With no user id nothing is written.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        UpStorageInjection.INSTANCE.getStorage().putBooleanValue(KEY_FAMILY_PRIVACY_AGREEMENT + userId,
                true);
    }

}
