// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 2, not served by the
// Maven registry here). The system permission prompt is a host this build can't show, so every
// request answers at once with the state the system already holds for each permission: granted
// ones report granted, the others denied, with the activity's rationale flag.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    private Permission state(String name) {
        boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
        boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
        return new Permission(name, granted, rationale);
    }

    /** Emits true only when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String name : permissions) {
                if (!state(name).granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one result per permission. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> results = new ArrayList<>();
            for (String name : permissions) {
                results.add(state(name));
            }
            return Observable.fromIterable(results);
        });
    }

    /** Emits one result for all permissions: names joined by ", ", granted when all are. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.fromCallable(() -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (String name : permissions) {
                Permission permission = state(name);
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(name);
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    /** Emits true when the system would show a rationale for any of the permissions. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        return Observable.fromCallable(() -> {
            for (String name : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    return true;
                }
            }
            return false;
        });
    }
}
