/*
 * Checks each permission and, when some are missing, asks the system for just those and answers
 * false without waiting for the user's choice. An empty array, or one that is fully granted,
 * answers true with no request. For example, with CAMERA granted and READ_EXTERNAL_STORAGE
 * missing, only the second is requested.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumPermissionProvider;

import java.util.ArrayList;
import java.util.List;

public class AlbumPermissionProviderImpl implements AlbumPermissionProvider {

    private static final int REQUEST_CODE = 0x4150;

    @Override
    public boolean checkPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
