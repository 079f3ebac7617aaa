package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.content.Context;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumSet;

import io.reactivex.Observable;

/**
 * Checks whether the app holds permissions, without asking the user.
 */
public interface PermissionProvider {

    /**
     * Emits true when every permission of the set is granted.
     */
    Observable<Boolean> checkPermissions(Context context, EnumSet<Permission> permissions);
}
