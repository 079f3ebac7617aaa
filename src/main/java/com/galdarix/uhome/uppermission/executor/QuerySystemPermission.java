/*
 * Turns group names such as location or camera into Permission items and hands them to
 * CheckPermission with the activity as context. The caller gets the granted and not-granted
 * strings without any prompt, or error 10004 for a bad list.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * 按权限组名（location、camera ...）查询系统授权状态，不弹出任何申请。
 */
public class QuerySystemPermission {
    public void execute(Activity activity, ArrayList<String> permissionNameList, PermissionCallBack callBack) {
        if (permissionNameList == null || permissionNameList.isEmpty()) {
            callBack.onError(new PermissionError(10004, "入参异常，请检查参数配置"));
            return;
        }
        // The EnumSet merges names that map to the same item, so such an item is checked once.
        EnumSet<Permission> groupSet = EnumSet.noneOf(Permission.class);
        for (String name : permissionNameList) {
            // A name that fails to convert, or converts to null (EnumSet.add throws on null), ends
            // the whole query with error 10004 and reports none of the earlier names.
            try {
                groupSet.add(ContainerConvertUtil.getPermissionGroup(name));
            } catch (Exception e) {
                callBack.onError(new PermissionError(10004, "入参异常，请检查参数配置"));
                return;
            }
        }
        new CheckPermission(activity).execute(groupSet, callBack);
    }
}
