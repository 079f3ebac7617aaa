/*
 * Requests the location permission group for an activity while a hint dialog is on screen, and
 * reports the outcome through PermissionCallBack.onResult. execute records a 48-hour limit time
 * for the location permissions, shows the hint dialog, then asks the system through RxPermissions.
 * A grant clears that record. A denial either ends the request or opens a second dialog, depending
 * on whether any location permission reports a rationale. From that second dialog the user can
 * cancel, or go to the permission manager, in which case a lifecycle callback rechecks the
 * permissions when curActivity resumes.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.SingleLocationPermissionDialog;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SingleLocationPermission {
    private Activity curActivity;
    private PermissionCallBack callBack;
    private PermissionRequest request;

    /**
     * Created lazily on first show and reused after that; closeLocationHitDialog dismisses it only
     * while it is showing, so calling close on several paths does nothing after the first.
     */
    private SingleLocationPermissionDialog locationDialog;

    /**
     * Set by onAgreeClick before the permission manager opens and cleared by the first matching
     * resume, so the recheck result is reported once even if curActivity later resumes again or is
     * destroyed.
     */
    private boolean isNeedQueryWhenResume;

    /**
     * Fixed-size list backed by the location permission strings; it is passed directly to onResult
     * on a grant, so receivers cannot add to or remove from it.
     */
    private List<String> locationPermissions = Arrays.asList(Permission.LOCATION.getPermissionStr());

    public SingleLocationPermission(Activity curActivity, PermissionRequest request, PermissionCallBack callBack) {
        this.curActivity = curActivity;
        this.callBack = callBack;
        this.request = request;
    }

    public void execute() {
        UpPermissionLog.logger().debug("single location permission execute");

        // The limit time is recorded before asking, so it stays set after a denial or an error;
        // only a grant, or an allowed recheck after the permission manager, clears it.
        Limit48hManager.getInstance().updateLimitTime(locationPermissions);

        // The hint is shown before the system request starts and stays up until a result path
        // closes it.
        showLocationHitDialog();

        requestPermissionFromSystem();
    }

    private void showLocationHitDialog() {
        if (locationDialog == null) {
            locationDialog = new SingleLocationPermissionDialog(curActivity);
        }
        locationDialog.show();
        locationDialog.update(request);
    }

    private void closeLocationHitDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }

    private void showCustomRequestDialog() {
        // A new dialog is built on each call, unlike the reused hint dialog.
        final SinglePermissionDialog dialog = new SinglePermissionDialog(curActivity);
        dialog.show();
        dialog.update(request);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {
                closeLocationHitDialog();

                // A fresh list is built, so request.getDisAllowed() itself is not changed; the
                // entries that needed no request are reported as not allowed as well.
                List<String> disAllowedList = new ArrayList<>();
                disAllowedList.addAll(request.getDisAllowed());
                disAllowedList.addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("single location request onCancelClick, allowed {}, disAllowed {}", request.getAllowed(), disAllowedList);
                callBack.onResult(false, request.getAllowed(), disAllowedList);
            }

            @Override
            public void onAgreeClick() {
                closeLocationHitDialog();

                // No result is reported here; it comes from the lifecycle callback when the user
                // returns to curActivity.
                PermissionUtil.jumpPermissionManager(curActivity);
                isNeedQueryWhenResume = true;
                UpPermissionLog.logger().debug("single request system under six dealNoAskSituation");

                waitUserBackApp();
            }
        });
    }

    private void waitUserBackApp() {
        curActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                UpPermissionLog.logger().debug("single location request onActivityResumed activity is {}", activity.getClass().getName());
                // Resumes of other activities are ignored, and so are resumes after the flag has
                // been cleared.
                if (activity == curActivity && isNeedQueryWhenResume) {
                    UpPermissionLog.logger().debug("single location request onActivityResumed query permission result");

                    isNeedQueryWhenResume = false;
                    // After unregistering, later resumes and the destroy callback no longer reach
                    // this listener.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);

                    ArrayList<String> allowed = new ArrayList<>();
                    List<String> disAllowed = new ArrayList<>();
                    // PermissionUtil.splitPermission splits the request's whole permission set,
                    // not just location, into new allowed and disAllowed lists against the resumed
                    // activity.
                    PermissionUtil.splitPermission(activity, request.getRequestSet(), allowed, disAllowed);

                    UpPermissionLog.logger().debug("single location request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);

                    Limit48hManager.getInstance().clearLimitRecord(allowed);
                    Limit48hManager.getInstance().updateLimitTime(disAllowed);
                    // Success means nothing ended up disallowed; for example, allowed [A, B] with
                    // disAllowed [] reports true.
                    callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // curActivity will not resume again, so report the current state now.
                if (activity == curActivity) {
                    // This reuses the resume check: if the flag is still set, the current
                    // permission state is reported; if it was already cleared, nothing more is
                    // reported.
                    onActivityResumed(activity);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private void requestPermissionFromSystem() {
        // RxPermissions shows the system dialog and emits one boolean that is true only if every
        // location permission was granted.
        new RxPermissions(curActivity)
                .request(Permission.LOCATION.getPermissionStr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    UpPermissionLog.logger().debug("single location permission request result is {}", b);
                    if (b) {
                        closeLocationHitDialog();

                        Limit48hManager.getInstance().clearLimitRecord(locationPermissions);
                        callBack.onResult(true, locationPermissions, Collections.emptyList());
                    } else {
                        // If a rationale is available, the denial ends the request at once; if no
                        // location permission reports a rationale, the flow falls through to the
                        // custom dialog, which can open the permission manager.
                        if (needShowCustomRequestDialog()) {
                            closeLocationHitDialog();

                            // The allowed list is empty here, and the disallowed list is the one
                            // the request already held, not one built from this system result.
                            callBack.onResult(false, Collections.emptyList(), request.getDisAllowed());
                        } else {
                            showCustomRequestDialog();
                        }
                    }
                }, e -> {
                    // On an error from the request, the outcome is reported as a denial with the
                    // request's prepared disallowed list.
                    UpPermissionLog.logger().debug("single location permission  isUserOperate");
                    closeLocationHitDialog();
                    callBack.onResult(false, Collections.emptyList(), request.getDisAllowed());
                });
    }

    /**
     * Returns true as soon as any location permission string reports that a rationale should be
     * shown, and false only when none does.
     */
    private boolean needShowCustomRequestDialog() {
        for (String permission : Permission.LOCATION.getPermissionStr()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(curActivity, permission)) {
                return true;
            }
        }
        return false;
    }
}
