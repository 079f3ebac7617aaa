/*
 * Checks, without prompting, every Android permission string behind the given items, then reports
 * them split into granted and not granted through onResult on the calling thread. isAllAllow is
 * true exactly when the not-granted list is empty.
 */
package com.galdarix.uhome.uppermission.executor;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 只查询不申请：把权限项的系统权限分为已授权和未授权两组返回。
 */
public class CheckPermission {
    private final Context context;

    public CheckPermission(Context context) {
        this.context = context;
    }

    public void execute(EnumSet<Permission> groupSet, PermissionCallBack callBack) {
        List<String> allowed = new ArrayList<>();
        List<String> disAllowed = new ArrayList<>();
        for (Permission permission : groupSet) {
            for (String single : permission.getPermissionStr()) {
                // Items overlap; for example, LOCATION and LOCATION_FINE both carry fine location.
                // A string that is already sorted is therefore skipped, so each string appears
                // once across the two lists.
                if (allowed.contains(single) || disAllowed.contains(single)) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(context, single) == PackageManager.PERMISSION_GRANTED) {
                    allowed.add(single);
                } else {
                    disAllowed.add(single);
                }
            }
        }
        UpPermissionLog.logger().debug("CheckPermission allowed = {}, disAllowed = {}", allowed, disAllowed);
        // An empty groupSet gives true with two empty lists.
        callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
    }
}
