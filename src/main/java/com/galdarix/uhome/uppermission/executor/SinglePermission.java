/*
 * Runs a permission request that starts with an explanation dialog and reports through
 * PermissionCallBack.onResult, or through onError when the request has no disallowed permission
 * group. Cancelling the dialog reports a denial at once. Agreeing either sends the user to the
 * permission manager, when PermissionUtil.isSystemUnderSix() is true, or asks the system for the
 * first disallowed group through RxPermissions. A denial whose permission names are in the
 * request's no-ask list and show no rationale also opens the permission manager, and a lifecycle
 * listener then rechecks the request set when curActivity resumes. Along the way the 48-hour limit
 * records are cleared for granted permissions and refreshed for denied ones.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.galdarix.uhome.uppermission.widget.DialogClickListener;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;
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

public class SinglePermission {
    private Activity curActivity;
    /**
     * Shared by every listener this instance registers; the first resume of curActivity that sees
     * it set clears it, so the result is reported once.
     */
    private boolean isNeedQuery;

    public SinglePermission(Activity curActivity) {
        this.curActivity = curActivity;
    }

    /**
     * The request and callback are carried into the dialog listener; nothing is asked of the
     * system until the user taps agree.
     */
    public void execute(PermissionRequest request, PermissionCallBack callBack) {
        UpPermissionLog.logger().debug("single permission execute");

        showRequestDialog(request, callBack);
    }

    private void showRequestDialog(PermissionRequest request, PermissionCallBack callBack) {
        SinglePermissionDialog singlePermissionDialog = new SinglePermissionDialog(curActivity);
        singlePermissionDialog.show();
        singlePermissionDialog.update(request);
        singlePermissionDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onCancelClick() {
                // Only the disallowed permissions get a limit time, and this happens before the
                // no-need entries are appended, so those entries get no time.
                Limit48hManager.getInstance().updateLimitTime(request.getDisAllowed());
                // This appends into the request's own disallowed list, so the list passed to
                // onResult, and any later reader of the request, includes the permissions that
                // needed no request.
                request.getDisAllowed().addAll(request.getNoNeedRequestList());
                UpPermissionLog.logger().debug("single request onCancelClick, getAllowed {}, getDisAllowed {}", request.getAllowed(), request.getDisAllowed());
                callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
            }

            @Override
            public void onAgreeClick() {
                if (PermissionUtil.isSystemUnderSix()) {
                    UpPermissionLog.logger().debug("single request system under six jump permission manager");

                    PermissionUtil.jumpPermissionManager(curActivity);
                    isNeedQuery = true;
                    UpPermissionLog.logger().debug("single request system under six dealNoAskSituation");
                    // No result is reported here; the lifecycle listener reports it once the user
                    // comes back to curActivity.
                    dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                } else {
                    requestPermission(callBack, request);
                }
            }
        });
    }

    private void requestPermission(PermissionCallBack callBack, PermissionRequest request) {
        // Later steps add to and clear these lists in place, and the same list objects are then
        // handed to onResult.
        List<String> allowed = request.getAllowed();
        List<String> disAllowed = request.getDisAllowed();
        List<String> noAskList = request.getNoAskList();
        List<String> noNeedRequestList = request.getNoNeedRequestList();

        List<Permission> disAllowedGroup = request.getDisAllowGroup();
        if (disAllowedGroup != null && !disAllowedGroup.isEmpty()) {
            // Only the first disallowed group is requested, even when more groups are disallowed.
            String[] requestStr = disAllowedGroup.get(0).getPermissionStr();

            UpPermissionLog.logger().debug("single permission start request disallowed = {}, request = {}", disAllowed, requestStr);

            // The RxPermissions instance is created inside subscribe, so it is built only when the
            // chain below is subscribed.
            Observable.create(new ObservableOnSubscribe<RxPermissions>() {
                @Override
                public void subscribe(ObservableEmitter<RxPermissions> emitter) throws Exception {
                    emitter.onNext(new RxPermissions(curActivity));
                }
            }).flatMap(new Function<RxPermissions, ObservableSource<com.tbruyelle.rxpermissions2.Permission>>() {
                @Override
                public ObservableSource<com.tbruyelle.rxpermissions2.Permission> apply(RxPermissions rxPermissions) throws Exception {
                    // requestEachCombined emits one combined result for all strings of the group:
                    // it is granted only if all of them were granted, and its name is the
                    // permission names joined by commas.
                    return rxPermissions.requestEachCombined(requestStr);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permission -> {
                        UpPermissionLog.logger().debug("single permission request permission result is {}", permission);
                        if (permission.granted) {
                            // On a grant, every entry of disAllowed moves to allowed; for example,
                            // disAllowed [A] with allowed [B] becomes allowed [B, A] and
                            // disAllowed [].
                            allowed.addAll(disAllowed);
                            disAllowed.clear();
                            Limit48hManager.getInstance().clearLimitRecord(allowed);

                            disAllowed.addAll(noNeedRequestList);
                            // Success depends only on the no-need list: with noNeedRequestList
                            // [C], disAllowed becomes [C] and the result is false even though the
                            // system request was granted.
                            callBack.onResult(noNeedRequestList.isEmpty(), allowed, disAllowed);
                        } else {
                            boolean shouldJumpPermission = false;
                            // The combined name is split on commas and each part is trimmed so it
                            // can be matched against noAskList entries.
                            String[] str = permission.name.split(",");
                            UpPermissionLog.logger().debug("single permission request result str is {}", (Object[]) str);
                            for (String name : str) {
                                if (noAskList.contains(name.trim())) {
                                    UpPermissionLog.logger().debug("single permission request {} in noAsk List", name);
                                    shouldJumpPermission = true;
                                    break;
                                }
                            }

                            // The permission manager opens only when one of the names is in
                            // noAskList and the system would not show a rationale; otherwise the
                            // denial is reported directly.
                            if (shouldJumpPermission && !permission.shouldShowRequestPermissionRationale) {
                                UpPermissionLog.logger().debug("single request jump permission manager");

                                PermissionUtil.jumpPermissionManager(curActivity);
                                isNeedQuery = true;
                                UpPermissionLog.logger().debug("single dealNoAskSituation");
                                dealNoAskSituation(callBack, curActivity, request.getRequestSet());
                            } else {
                                UpPermissionLog.logger().debug("single request onResult allowed = {} disallowed = {}", allowed, disAllowed);

                                //updateTime
                                Limit48hManager.getInstance().clearLimitRecord(allowed);
                                // Allowed entries lose their limit record and every
                                // still-disallowed entry gets a new time, before the no-need
                                // entries are appended.
                                Limit48hManager.getInstance().updateLimitTime(disAllowed);
                                //updateTime finish

                                disAllowed.addAll(noNeedRequestList);
                                callBack.onResult(false, allowed, disAllowed);
                            }
                        }
                    }, e -> {
                        UpPermissionLog.logger().error("single request permission error", e);
                        // On an error, no limit records change; the no-need entries are appended
                        // and a denial is reported.
                        disAllowed.addAll(noNeedRequestList);
                        callBack.onResult(false, allowed, disAllowed);
                    });
        } else {
            UpPermissionLog.logger().error("single permission request disallowed group error {}", disAllowedGroup);
            // With no disallowed group to request, the failure goes to onError instead of
            // onResult.
            callBack.onError(new PermissionError(10005, "\u64cd\u4f5c\u5931\u8d25"));
        }
    }

    /**
     * Registers an application-wide listener that waits for curActivity to resume after the
     * permission manager; group is the permission set rechecked at that point.
     */
    private void dealNoAskSituation(PermissionCallBack callBack, Activity curActivity, EnumSet<Permission> group) {
        curActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                UpPermissionLog.logger().debug("single request onActivityResumed activity is {}", activity.getClass().getName());
                // Both checks matter: resumes of other activities are ignored, and once
                // isNeedQuery is cleared, later resumes report nothing.
                if (activity == curActivity && isNeedQuery) {
                    UpPermissionLog.logger().debug("single request onActivityResumed query permission result");

                    isNeedQuery = false;
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);

                    ArrayList<String> allowed = new ArrayList<>();
                    List<String> disAllowed = new ArrayList<>();
                    // New allowed and disAllowed lists are filled here, so the request's earlier
                    // lists play no part in this result and no no-need entries are appended on
                    // this path.
                    PermissionUtil.splitPermission(activity, group, allowed, disAllowed);

                    //final disallowed
                    UpPermissionLog.logger().debug("single request onResult allowed = {}, disAllowed = {}", allowed, disAllowed);
                    // updateTime
                    Limit48hManager.getInstance().clearLimitRecord(allowed);
                    Limit48hManager.getInstance().updateLimitTime(disAllowed);
                    // Success means no permission of the group is disallowed after the user
                    // returns.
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
                    // This goes through the resume check: with isNeedQuery still set, the current
                    // state is reported once; otherwise only the unregister happens.
                    onActivityResumed(activity);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
