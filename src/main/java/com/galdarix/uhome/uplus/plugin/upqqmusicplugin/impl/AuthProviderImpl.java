/*
 * Default AuthProvider that passes the Activity straight to QQMusicAuthHelper.startAuth, holding
 * no state of its own.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.provider.AuthProvider;
import com.galdarix.uhome.uplus.qqmusicauth.QQMusicAuthHelper;

public class AuthProviderImpl implements AuthProvider {


    @Override
    public void startAuth(Activity activity) {
        QQMusicAuthHelper.startAuth(activity);
    }
}
