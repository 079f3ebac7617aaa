/*
 * Thin wrappers over the support-library runtime permission API: check one permission, or check
 * several and request them from the Activity when any is missing. The request codes are handed
 * back to the Activity's permission result callback, so it can tell which request is being
 * answered.
 */
package com.galdarix.uhome.uplus.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 获取权限
 *
 */

public class SystemPermissionUtil {
    /**
     * 请求读SD卡PERMISSION
     */
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    /**
     * 请求相机PERMISSION
     */
    public static final int  CAMERA_REQUEST_CODE =2;
    /**
     * 是否调取电话模式
     */
    public static final int  READ_PHONE_STATE_CODE =3;
    /**
     * 申请拨打电话权限
     */
    public static final int CALL_PHONE_CODE = 4;
    /**
     * 是否有可以PERMISSION
     */
    public static boolean hasPermission(Context ctx,String permission) {
        int  permissionStorage = ContextCompat.checkSelfPermission(ctx, permission);
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            return false;
        }else{
            return true;
        }
    }
    /**
     * 请求PERMISSION
     */
    public static void requestPermission(Activity act, String[] permission,int requestcode) {
        ActivityCompat.requestPermissions(act,
                permission,
                requestcode);
    }
    /**
     * 单个权限请求
     * 公共使用
     */
    public static boolean permission(Context ctx,String permission,int requestcode){
       return permission(ctx,new String[]{permission},requestcode);
    }

    /**
     * 多个权限请求
     * 公共使用
     */
    public static boolean permission(Context ctx,String[] permission,int requestcode){
        // Returns true only when every listed permission is already granted, and an empty array
        // counts as granted. Otherwise it requests the full list, including permissions already
        // granted, and returns false because the user answers asynchronously.
        boolean status=false;
        int count=permission.length;
        for (String str : permission){
            if(hasPermission(ctx,str)){
                --count;
            }
        }
        if(count==0){
            status=true;
        }else{
            try {
                // A Context that is not an Activity throws ClassCastException here; the exception
                // is printed and no request is made.
                Activity act = (Activity) ctx;
                requestPermission(act, permission,requestcode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return status;
    }

}
