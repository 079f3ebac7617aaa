/*
 * Holder for one deferred permission request, with fields set at construction: the items asked
 * for, the callback to answer and the allow-ask flag, which PermissionActivity passes to
 * PermissionManager.
 */
package com.galdarix.uhome.uppermission.activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;

import java.util.EnumSet;

/**
 * 由非Activity上下文发起、交给PermissionActivity执行的一次权限申请。
 */
public class RequestPermissionAction {
    private final EnumSet<Permission> groupSet;

    private final PermissionCallBack callBack;

    private final boolean isAllowAsk;

    public RequestPermissionAction(EnumSet<Permission> groupSet, PermissionCallBack callBack, boolean isAllowAsk) {
        this.groupSet = groupSet;
        this.callBack = callBack;
        this.isAllowAsk = isAllowAsk;
    }

    public EnumSet<Permission> getGroupSet() {
        return groupSet;
    }

    public PermissionCallBack getCallBack() {
        return callBack;
    }

    public boolean isAllowAsk() {
        return isAllowAsk;
    }
}
