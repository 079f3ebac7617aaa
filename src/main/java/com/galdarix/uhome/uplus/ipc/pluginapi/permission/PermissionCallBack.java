package com.galdarix.uhome.uplus.ipc.pluginapi.permission;

import java.util.List;

/**
 * Receives the outcome of a permission request, either as granted and denied lists or as an error.
 */
public interface PermissionCallBack {

    /**
     * 权限申请结果回调
     *
     * @param isAllGranted  是否所有的权限都允许
     * @param grantedList   允许的权限
     * @param deniedList    拒绝的权限
     */
    void onResult(boolean isAllGranted, List<String> grantedList, List<String> deniedList);

    /**
     * 权限申请错误回调
     *
     * @param e 错误
     */
    void onError(PermissionError e);
}
