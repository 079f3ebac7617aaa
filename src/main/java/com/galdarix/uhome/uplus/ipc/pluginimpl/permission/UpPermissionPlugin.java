/*
 * Handles one IPC action: it asks for Android permissions on behalf of a remote caller and reports
 * the outcome back through the caller's ICallback. execute takes a JSON list of permission names
 * and maps each one to the Permission enum, dropping unknown names. It then passes the set and the
 * application context to PermissionManager. The answer never comes back as execute's return value,
 * which is always null. It arrives later as an event named "PermissionCallBack.onResult" or
 * "PermissionCallBack.onError" whose payload is the JSON produced by JsonHelper.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.permission;

import android.content.Context;
import android.os.RemoteException;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.permission.PermissionError;
import com.galdarix.uhome.uplus.ipc.pluginapi.permission.request.PermissionResultParam;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class UpPermissionPlugin extends BasePluginImpl {

    /**
     * Tag used for every log line this plugin writes through the proxy helpers.
     */
    private static final String TAG = "UpPermission_Server";

    @Override
    public void registerPlugin() {
        PluginManager.getInstance().registerPlugin("UpPermissionPlugin.requestPermissionWithContext", this);
    }

    @Override
    public String execute(String pluginAction, String params, ICallback callback) {
        switch (pluginAction) {
            case "UpPermissionPlugin.requestPermissionWithContext":
                // Without an application context no request can be made. The caller still gets an
                // onError event with code 10005 and a fixed message, and then execute returns
                // null.
                Context context = AppContext.getContext();
                if (context == null) {
                    UpPermissionPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "AppContext is not initialize");
                    //java 接口出错时需要调用回调
                    try {
                        PermissionError permissionError = new PermissionError(10005, "\u64cd\u4f5c\u5931\u8d25");
                        callback.callback("PermissionCallBack.onError", JsonHelper.getInstance().toJson(permissionError));
                    } catch (RemoteException e) {
                        // A failed IPC callback is rethrown unchecked, so it propagates out of
                        // execute.
                        throw new RuntimeException(e);
                    }
                    return null;
                }
                // params must be a JSON array of names such as ["CAMERA","LOCATION"]. The list is
                // raw, so a non-string element would fail the String cast in the conversion loop.
                ArrayList permissionEnum = JsonHelper.getInstance().fromJson(params, ArrayList.class);
                UpPermissionPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "UpPermissionPlugin requestPermissionWithContext permissionEnum = " + permissionEnum);
                EnumSet<Permission> permissions = transformToUpPermission(permissionEnum);
                // The anonymous callback captures the caller's ICallback and forwards whichever
                // outcome PermissionManager reports.
                PermissionManager.getInstance().requestPermissionWithContext(context, permissions, new PermissionCallBack() {
                    @Override
                    public void onResult(boolean isAllowed, List<String> allowed, List<String> disallowed) {
                        UpPermissionCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "PermissionCallBack onResult isAllowed = " + isAllowed + ", allowed=" + allowed + ",disallowed=" + disallowed);
                        PermissionResultParam resultParam = new PermissionResultParam();
                        resultParam.setAllowed(isAllowed);
                        // setAllowed is called twice with different argument types: first the
                        // overall flag, then the list of granted permissions.
                        resultParam.setAllowed(allowed);
                        resultParam.setDisallowed(disallowed);
                        try {
                            String results = JsonHelper.getInstance().toJson(resultParam);
                            // The event name tells the client which payload shape to parse: a
                            // result here, an error in onError.
                            callback.callback("PermissionCallBack.onResult", results);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(com.galdarix.uhome.uppermission.error.PermissionError permissionError) {
                        UpPermissionCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "PermissionCallBack onError :" + permissionError);
                        // A null error sends no event, so the caller hears nothing for that
                        // request.
                        if (permissionError != null) {
                            // Copies the code and info from the permission library's error into
                            // the IPC PermissionError type before serializing it.
                            PermissionError error = new PermissionError(permissionError.getErrorCode(), permissionError.getErrorInfo());
                            String errorJson = JsonHelper.getInstance().toJson(error);
                            try {
                                callback.callback("PermissionCallBack.onError", errorJson);
                            } catch (RemoteException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
                break;
            default:
                // Unknown actions also return null, the same as the handled action.
                return null;
        }
        // the result is delivered through the callback
        return null;
    }

    /**
     * The EnumSet removes duplicates and skips unmapped names. For example,
     * ["CAMERA","CAMERA","FOO"] becomes {CAMERA}. An empty or fully unknown list yields an empty
     * set, and that set is still passed to PermissionManager.
     */
    private EnumSet<Permission> transformToUpPermission(ArrayList<String> permissionStrList) {
        EnumSet<Permission> upPermissions = EnumSet.noneOf(Permission.class);
        for (String permissionStr : permissionStrList) {
            final Permission permission = transformStringToPermission(permissionStr);
            if (permission != null) {
                upPermissions.add(permission);
            }
        }
        UpPermissionPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "transformUpPermission result = " + upPermissions);
        return upPermissions;
    }

    /**
     * Matching is exact and case-sensitive, so "camera" maps to null.
     */
    private Permission transformStringToPermission(String permissionStr) {
        Permission permission;
        switch (permissionStr) {
            case "CAMERA":
                permission = Permission.CAMERA;
                break;
            case "MICROPHONE":
                permission = Permission.MICROPHONE;
                break;
            case "PHONE":
                permission = Permission.PHONE;
                break;
            case "STORAGE":
                permission = Permission.STORAGE;
                break;
            case "STORAGE_W":
                permission = Permission.STORAGE_W;
                break;
            case "STORAGE_R":
                permission = Permission.STORAGE_R;
                break;
            case "LOCATION":
                permission = Permission.LOCATION;
                break;
            case "LOCATION_FINE":
                permission = Permission.LOCATION_FINE;
                break;
            case "LOCATION_COARSE":
                permission = Permission.LOCATION_COARSE;
                break;
            // Any other name gives null, and transformToUpPermission leaves it out.
            default:
                permission = null;
                break;
        }
        return permission;
    }

}
