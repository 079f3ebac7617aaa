/*
 * Cold-start variant of the step start sequence, reached from StepInjection when the optimize
 * toggle is on. Its first startStep call loads the cache and the "permission already requested"
 * flag, then follows the same Android 10 request-or-check permission flow. Only after the
 * permission allows counting does startCalcStep install the user proxy in UpStepProxyConfig,
 * register the app lifecycle observer and start UpStep. This defers setup that the regular path
 * does in initialize until counting actually starts.
 */
package com.galdarix.uhome.uplus.step;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.step.cache.UpStepCache;
import com.galdarix.uhome.uplus.step.presentation.AppLifecycleObserver;
import com.galdarix.uhome.uplus.step.presentation.UpStep;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * step 优化启动管理
 */
public class StepOptInjection {

    private static final String ALREADY_REQUEST_PERMISSION = "step_request_already";
    /**
     * Claimed by the first startStep call before the permission result is known. Every later call
     * therefore does nothing, including one made after a denied permission or with an Activity
     * when the first context was not one.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private UpStep upStep;
    /**
     * Uses the same step_request_already key as StepInjection, so a request made through either
     * path counts for both.
     */
    private boolean alreadyRequestPermission;

    //加载数据相关
    private void loadData(Application application) {
        UpStepCache.initialize(application);
        alreadyRequestPermission = UpStepCache.getBoolean(ALREADY_REQUEST_PERMISSION, false);
        UpStepLog.logger().info("StepOptInjection loadData is finish.");
    }

    /**
     * Reached only through startCalcStep, so the lifecycle observer is added only once counting
     * has been allowed.
     */
    private void registerAppLifecycle(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        UpStepLog.logger().info("StepOptInjection registerAppLifecycle is finish.");
    }

    /**
     * 开启步数
     */
    public void startStep(Context context) {
        if (initialized.compareAndSet(false, true)) { // 只在第一次调用时执行
            // Uses the application from AppContext rather than the passed context, so the cache
            // loads whatever kind of context was given.
            loadData(AppContext.getApplication());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //android 10（api 29）获取计步权限
                UpStepLog.logger().debug("start step alreadyRequestPermission = {}", alreadyRequestPermission);
                if (alreadyRequestPermission) {
                    //已申请过权限则检查权限
                    checkActivityPermission(context);
                } else {
                    requestActivityPermission(context);
                }
            } else {
                startCalcStep(context);
            }
        }
    }

    /**
     * Check-only flow: counting starts only when the permission is already granted.
     */
    private void checkActivityPermission(Context context) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.checkPermission(context, EnumSet.of(Permission.ACTIVITY_RECOGNITION),
                new PermissionCallBack() {
                    @Override
                    public void onResult(boolean allow, List<String> allowList, List<String> rejectList) {
                        if (allow) {
                            startCalcStep(context);
                        }
                    }

                    @Override
                    public void onError(PermissionError error) {
                        UpStepLog.logger().warn("checkActivityPermission error {} start step fail", error);
                    }
                });
    }

    private void requestActivityPermission(Context context) {
        //Activity才可以申请权限，不是则不做处理
        if (!(context instanceof Activity)) {
            UpStepLog.logger().warn("requestActivityPermission content is not Activity return start step fail");
            return;
        }
        //没有获取权限申请权限
        EnumSet<Permission> set = EnumSet.of(Permission.ACTIVITY_RECOGNITION);
        PermissionManager.getInstance().requestPermission((Activity) context, set, new PermissionCallBack() {
            @Override
            public void onResult(boolean allow, List<String> allowList, List<String> rejectList) {
                // Marked as requested whether the permission was granted or denied; an error
                // leaves it unset.
                if (allow) {
                    startCalcStep(context);
                }
                //只允许申请一次
                updateAlreadyRequestState();
            }

            @Override
            public void onError(PermissionError error) {
                UpStepLog.logger().warn("requestPermission error {} start step fail", error);
            }
        });
    }

    private void updateAlreadyRequestState() {
        alreadyRequestPermission = true;
        UpStepCache.putBoolean(ALREADY_REQUEST_PERMISSION, true);
    }

    /**
     * Installs the user proxy and the lifecycle observer first, then creates or reuses the single
     * UpStep with the application context. Any Throwable along the way is logged and counting
     * stays off.
     */
    private void startCalcStep(Context context) {
        try {
            UpStepLog.logger().error("StepOptInjection startCalcStep initStepCount");
            setUpUserProxy(AppContext.getApplication());
            UpStepLog.logger().info("UpStepJobService-->onStartJob");
            if (upStep == null) {
                upStep = new UpStep();
            }
            upStep.startStep(context.getApplicationContext());
        } catch (Throwable e) {
            UpStepLog.logger().info("startService error:{}", e.getMessage());
        }
    }

    private static class Singleton {
        private static final StepOptInjection INSTANCE = new StepOptInjection();
    }

    public static StepOptInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Replaces whatever proxy UpStepProxyConfig held with one backed by the user domain and the
     * server environment, then registers the lifecycle observer.
     */
    private void setUpUserProxy(Application application) {
        UpStepProxyConfig.setUpStepProxy(new UpStepProxy() {
            @Override
            public boolean isLogin() {
                // Any exception from the login lookup is reported as not logged in.
                try {
                    return com.galdarix.uhome.uplus.step.presentation.StepHelper.isLoginState();
                } catch (Exception e) {
                    UpStepLog.logger().info("用户未登录" + e.getMessage());
                    return false;
                }
            }

            @Override
            public String getUserId() {
                // Falls back to an empty id when any step of the lookup throws, for example a
                // NullPointerException when getUser returns null.
                String userId = "";
                try {
                    userId = UpUserDomainInjection.provideUserDomain().getUser().getInfo().getUserId();
                } catch (Exception e) {
                    UpStepLog.logger().info("获取当前用户出错:{}", e.getMessage());
                }
                return userId;
            }

            @Override
            public boolean isProduce() {
                // True only when the configured server environment is ServerEnv.EV_SC.
                return AppUtils.getServerEnv() == ServerEnv.EV_SC;
            }
        });

        registerAppLifecycle(application);
    }
}
