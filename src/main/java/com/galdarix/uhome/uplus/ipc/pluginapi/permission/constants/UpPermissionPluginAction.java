/*
 * Action name for requesting permissions, plus two callback names built from PermissionCallBack's
 * interface name and its onResult and onError methods.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.permission.constants;

public class UpPermissionPluginAction {

    /**
     * 请求权限
     */
    public static final String REQUEST_PERMISSION_WITH_CONTEXT = "UpPermissionPlugin.requestPermissionWithContext";

    /**
     * 权限申请结果回调
     */
    public static final String PERMISSION_CALLBACK_ON_RESULT = "PermissionCallBack.onResult";

    /**
     * 权限申请错误回调
     */
    public static final String PERMISSION_CALLBACK_ON_ERROR = "PermissionCallBack.onError";


}
