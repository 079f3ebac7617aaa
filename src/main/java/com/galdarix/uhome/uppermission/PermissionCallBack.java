package com.galdarix.uhome.uppermission;

import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.List;

/**
 * 权限申请结束后的回调
 */
public interface PermissionCallBack {
    /**
     * @param isAllAllow   申请的权限是否全部允许
     * @param allowList    已允许的权限
     * @param disAllowList 未允许的权限
     */
    void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList);

    void onError(PermissionError permissionError);
}
