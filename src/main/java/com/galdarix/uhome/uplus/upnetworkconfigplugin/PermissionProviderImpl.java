/*
 * Wraps the callback-based PermissionManager check in an Observable that emits one Boolean and
 * then completes.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import android.content.Context;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.PermissionManager;

import java.util.EnumSet;
import java.util.List;

import io.reactivex.Observable;

/**
 * Asks PermissionManager for the current state; an error of the check counts as not granted.
 */
public class PermissionProviderImpl implements PermissionProvider {

    @Override
    public Observable<Boolean> checkPermissions(Context context, EnumSet<Permission> permissions) {
        // Observable.create runs the check again for each subscriber, and nothing happens until
        // something subscribes.
        return Observable.create(emitter -> PermissionManager.getInstance().checkPermission(context, permissions,
                new PermissionCallBack() {
                    @Override
                    public void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList) {
                        // Only the overall flag is emitted; the allowed and disallowed lists are
                        // dropped.
                        emitter.onNext(isAllAllow);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(PermissionError permissionError) {
                        // An error from the check becomes false instead of onError, so subscribers
                        // never see an error from the check itself.
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }));
    }
}
