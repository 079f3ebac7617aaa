/*
 * Turns a JSON array of permission names into a PermissionPluginRequest by looking up each entry
 * with ContainerConvertUtil.getPermissionGroup. One shared instance comes from a lazily loaded
 * holder class.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.util;

import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.EnumSet;

import org.json.JSONArray;

/**
 * 请求转换
 */
public class PermissionConvert {

    public static PermissionConvert getInstance(){
        return PermissionConvert.Singleton.instance;
    }

    /**
     * 转换权限请求
     * @param reqArr 权限数组
     * @return 权限请求
     */
    public PermissionPluginRequest convertPermissionRequest(JSONArray reqArr)throws Exception{
        // An EnumSet collapses duplicates, so a name listed twice adds one permission, and an
        // empty array gives an empty request.
        EnumSet<Permission> permissionSet = EnumSet.noneOf(Permission.class);

        // An exception from reading an element or from the lookup leaves the loop and propagates,
        // so no partial request is returned.
        for (int i=0;i<reqArr.length();i++){
            permissionSet.add(ContainerConvertUtil.getPermissionGroup(
                    reqArr.getString(i)));
        }
        return new PermissionPluginRequest(permissionSet);
    }


    private static final class Singleton {
        private static final PermissionConvert instance = new PermissionConvert();
    }
}
