/*
 * Requests runtime permissions with RxPermissions, made anew per call for the given activity.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PermissionsProvider;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class PermissionsProviderImpl implements PermissionsProvider {

    @Override
    public Observable<Boolean> requestPermissions(String[] permissions, Activity activity) {
        // The Observable is RxPermissions' own: one boolean, true only when all are granted.
        return new RxPermissions(activity).request(permissions);
    }
}
