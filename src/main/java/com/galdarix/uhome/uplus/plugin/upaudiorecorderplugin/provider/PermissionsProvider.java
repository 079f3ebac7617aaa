package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.app.Activity;

import io.reactivex.Observable;

/**
 * Asks the user for runtime permissions; emits true when all of them are granted.
 */
public interface PermissionsProvider {

    Observable<Boolean> requestPermissions(String[] permissions, Activity activity);
}
