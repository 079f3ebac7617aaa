/*
 * Runs a multi-permission request behind a confirmation dialog and reports allowed and denied
 * permission names through PermissionCallBack. Cancel reports at once. Agree either requests the
 * selected groups through RxPermissions or, when PermissionUtil reports a system under six, sends
 * the user to the permission manager. If a requested permission is denied with don't-ask-again
 * set, the user is also sent there, and the result is read from the real grant state when
 * curActivity resumes. Denied groups are stamped and granted ones cleared in Limit48hManager,
 * which holds the same request back for 48 hours.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.MultiPermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiPermission {

    private Activity curActivity;

    /**
     * Set just before jumping to the permission manager and cleared by the first matching resume,
     * so one jump yields at most one report.
     */
    private boolean isNeedQuery;

    public MultiPermission(Activity activity) {
        curActivity = activity;
    }

    public void execute(PermissionRequest request, PermissionCallBack callBack) {
        UpPermissionLog.logger().debug("MultiPermission execute");
        showRequestDialog(request, callBack);
    }

    private void showRequestDialog(PermissionRequest request, PermissionCallBack callBack) {
        MultiPermissionDialog multiPermissionDialog = new MultiPermissionDialog(curActivity);
        multiPermissionDialog.show();
        multiPermissionDialog.update(request);
        multiPermissionDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {
                // Stamps only the denied list, before the no-need list is merged in, so no-need
                // permissions start no cooldown.
                Limit48hManager.getInstance().updateLimitTime(request.getDisAllowed());
                // Mutates the request's own list, so the denied list passed to the callback also
                // holds the no-need permissions.
                request.getDisAllowed().addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("multi request onCancelClick, getAllowed {}, getDisAllowed {}", request.getAllowed(),
                    request.getDisAllowed());
                callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
            }

            @Override
            public void onAgreeClick() {
                if (PermissionUtil.isSystemUnderSix()) {
                    UpPermissionLog.logger().debug("multi request system under six jump permission manager");
                    PermissionUtil.jumpPermissionManager(curActivity);
                    isNeedQuery = true;
                    UpPermissionLog.logger().debug("multi request system under six dealNoAskSituation");
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                } else {
                    List<Permission> selectGroupList = multiPermissionDialog.getSelectGroupList();
                    UpPermissionLog.logger().debug("MultiPermission selectGroupList = {}", selectGroupList);
                    // With nothing selected the result is false; unlike cancel, no cooldown is
                    // stamped.
                    if (selectGroupList.size() <= 0) {
                        UpPermissionLog.logger().debug("MultiPermission user no selected onResult allowed = {}, disAllowed = {}", request.getAllowed(),
                            request.getDisAllowed());
                        request.getDisAllowed().addAll(request.getNoNeedRequestList());
                        callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
                    } else {
                        UpPermissionLog.logger().debug("MultiPermission request permission");
                        requestPermission(selectGroupList, request, callBack);
                    }
                }
            }
        });
    }

    private void requestPermission(List<Permission> permissions, PermissionRequest request, PermissionCallBack callBack) {
        // allowed and disAllowed are the request's own lists, updated in place as results arrive.
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        List<String> requestList = PermissionUtil.getRequestPermissionStrList(permissions);
        // Mutable holder, because the subscriber lambda cannot assign a captured local.
        AtomicBoolean existNoAsk = new AtomicBoolean(false);
        Observable.create(new ObservableOnSubscribe<RxPermissions>() {
            @Override
            public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                emitter.onNext(new RxPermissions(curActivity));
            }
        }).flatMap(new Function<RxPermissions, ObservableSource<com.tbruyelle.rxpermissions2.Permission>>() {
            @Override
            public ObservableSource<com.tbruyelle.rxpermissions2.Permission> apply(RxPermissions rxPermissions) throws Exception {
                // requestEach emits one Permission result per name, and the subscriber counts
                // these off against requestList.
                return rxPermissions.requestEach(requestList.toArray(new String[0]));
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(permission -> {
                UpPermissionLog.logger().debug("multi request permission result is {}", permission);
                if (permission.granted) {
                    // A grant moves a name from denied to allowed only if it was in the denied
                    // list, so names already allowed are not added twice.
                    if (disAllowed.remove(permission.name.trim())) {
                        allowed.add(permission.name.trim());
                    }
                } else {
                    // A denial without rationale for a name in the no-ask list means the system
                    // will no longer show its prompt.
                    if (request.getNoAskList().contains(permission.name.trim()) && !permission.shouldShowRequestPermissionRationale) {
                        UpPermissionLog.logger().debug("multi request permission permission = {} is noAsk", permission);
                        existNoAsk.set(true);
                    }
                }
                // requestList is the countdown: when every name has answered it is empty and the
                // outcome is reported once.
                requestList.remove(permission.name.trim());
                if (requestList.size() <= 0) {
                    UpPermissionLog.logger().debug("multi request permission finish");
                    if (!existNoAsk.get()) {
                        UpPermissionLog.logger().debug("multi request no exist onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                        Limit48hManager.getInstance().clearLimitRecord(allowed);
                        Limit48hManager.getInstance().updateLimitTime(disAllowed);
                        disAllowed.addAll(request.getNoNeedRequestList());
                        // Success requires an empty denied list after the merge, so any no-need
                        // permission makes the result false. Example: camera granted, with nothing
                        // denied and nothing in the no-need list, gives true.
                        callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                    } else {
                        UpPermissionLog.logger().debug("multi request exist noAsk");
                        // No callback here; dealNoAskSituation reports after the user returns from
                        // the permission manager.
                        PermissionUtil.jumpPermissionManager(curActivity);
                        isNeedQuery = true;
                        dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                    }
                }
            }, e -> {
                UpPermissionLog.logger().error("multi request error", e);
                // On error the lists are reported as they stood, possibly partly updated.
                callBack.onResult(false, allowed, disAllowed);
            });
    }

    /**
     * Registers application-wide lifecycle callbacks and waits for curActivity to resume, then
     * re-reads the permissions in permissionEnumSet with splitPermission instead of using earlier
     * results.
     */
    private void dealNoAskSituation(PermissionCallBack callBack, Activity activity, EnumSet<Permission> permissionEnumSet) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                UpPermissionLog.logger().debug("multi request onActivityResumed activity is {}", activity.getClass().getName());
                // Identity check: resumes of other activities are ignored, and the flag stops a
                // second report.
                if (activity == curActivity && isNeedQuery) {
                    UpPermissionLog.logger().debug("multi request onActivityResumed query permission result");
                    isNeedQuery = false;
                    // Unregistering inside the callback keeps later resumes from reporting again.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    List<String> allowed = new ArrayList<>();
                    List<String> disAllowed = new ArrayList<>();
                    PermissionUtil.splitPermission(activity, permissionEnumSet, allowed, disAllowed);
                    UpPermissionLog.logger().debug("multi request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                    Limit48hManager.getInstance().clearLimitRecord(allowed);
                    Limit48hManager.getInstance().updateLimitTime(disAllowed);
                    callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // curActivity will not resume again, so report the current state now.
                if (activity == curActivity) {
                    // If resume already reported, isNeedQuery is false and this call reports
                    // nothing.
                    onActivityResumed(activity);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
