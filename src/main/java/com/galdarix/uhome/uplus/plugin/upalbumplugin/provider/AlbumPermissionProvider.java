package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.app.Activity;

/**
 * Permissions of the album plugin's actions.
 */
public interface AlbumPermissionProvider {

    /**
     * True when all are granted; else asks for the missing ones and answers false.
     */
    boolean checkPermissions(Activity activity, String[] permissions);
}
