/*
 * Wraps the set of permissions a permission request asks for; the set passed in is stored and
 * returned as is.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.model;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumSet;

/**
 * 权限接口请求
 */

public class PermissionPluginRequest {

    EnumSet<Permission> permissionSet;

    public PermissionPluginRequest(EnumSet<Permission> permissionSet) {
        this.permissionSet = permissionSet;
    }

    public EnumSet<Permission> getPermissionSet() {
        return permissionSet;
    }
}
