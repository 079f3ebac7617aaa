package com.galdarix.uhome.uplus.kit.upluskit.upstorage;

/**
 * Has no fields and exists only to fill the UPlusKitInit type parameter.
 */
public class UPlusKitStorageParam {
    // Default password is `_UPLUS_APP_COMMON_STORAGE_`
}
