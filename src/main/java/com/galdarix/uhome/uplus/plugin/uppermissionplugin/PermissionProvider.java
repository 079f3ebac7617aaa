package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import android.app.Activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;

import java.util.EnumSet;

/**
 * The permission plugin's access to the app's permissions: what is granted, and asking for more.
 */
public interface PermissionProvider {

    /**
     * Answers which of the groups are granted, without asking the user.
     */
    void queryPermission(Activity activity, EnumSet<Permission> permissions, PermissionCallBack callBack);

    /**
     * Asks the user for the groups not yet granted; immediate asks even where the app's rules
     * would hold the request back.
     */
    void requestPermission(Activity activity, EnumSet<Permission> permissions, boolean immediate, PermissionCallBack callBack);
}
