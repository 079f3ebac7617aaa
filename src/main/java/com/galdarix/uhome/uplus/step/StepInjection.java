/*
 * Starts step counting once the activity recognition permission allows it, but only after the
 * application has called initialize. initialize sets up logging and the step cache; on its first
 * call it also registers an app lifecycle observer and loads the persisted "permission already
 * requested" flag. startStep hands off to StepOptInjection when the ColdStartOptimize toggle is
 * on. Otherwise, on Android 10 and later it requests the permission the first time and only checks
 * it afterwards, and on older systems it starts counting directly. The provide methods expose a
 * data source and current step values.
 */
package com.galdarix.uhome.uplus.step;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.step.cache.UpStepCache;
import com.galdarix.uhome.uplus.step.data.StepRepository;
import com.galdarix.uhome.uplus.step.domain.StepDataSource;
import com.galdarix.uhome.uplus.step.presentation.AppLifecycleObserver;
import com.galdarix.uhome.uplus.step.presentation.UpStep;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StepInjection {

    public static final String VERSION_2 = "1.3.1";
    private static final String ALREADY_REQUEST_PERMISSION = "step_request_already";
    /**
     * Guards onInit so it runs once even if initialize is called again. UpStepLog and UpStepCache
     * are still initialized on every call.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set by initialize. Until then the regular path of startStep returns without doing anything;
     * the optimized path skips this check.
     */
    public static boolean isAPPInitialized = false;

    private UpStep upStep;
    /**
     * Mirrors the persisted step_request_already value, so the permission dialog is requested once
     * and later starts only check the permission.
     */
    private boolean alreadyRequestPermission;
    // 优化项目相关 - 标识
    private boolean optimizeInitToggle = false;


    public static void initialize(Application application) {
        isAPPInitialized = true;
        UpStepLog.initialize(application);
        UpStepCache.initialize(application);
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(application);
            UpStepLog.logger().info("StepInjection is initialized.");
        } else {
            UpStepLog.logger().info("StepInjection has already been initialized.");
        }
    }

    /**
     * Read once, when the singleton is created, so a change to the config toggle only takes effect
     * in a new process.
     */
    public StepInjection() {
        optimizeInitToggle = UpConfigManager.getInstance().optBooleanFunctionToggle("ColdStartOptimize", "optimizeInitToggle", false);
    }

    private void onInit(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        alreadyRequestPermission = UpStepCache.getBoolean(ALREADY_REQUEST_PERMISSION, false);
    }

    public void startStep(Context context) {
        // The optimized path does not depend on initialize having run, because StepOptInjection
        // loads its own cache state.
        if (optimizeInitToggle) {
            UpStepLog.logger().error("StepInjection startStep jump to StepOptInjection!");
            StepOptInjection.getInstance().startStep(context);
            return;
        }

        // 计步数据,APP 初始化会触发更新(isAPPInitialized -> true)
        if (!isAPPInitialized) {
            return;
        }

        // Activity recognition is a runtime permission only from Android 10 (API 29), so older
        // systems start counting without a prompt.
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

    /**
     * Checks without prompting and starts counting only when the permission is granted. A denial
     * leaves counting off and logs nothing.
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
                // Granted or not, the request is then marked as done and the user is not asked
                // again. onError does not mark it, so an error allows a new request later.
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
     * Creates a single UpStep lazily and reuses it on later calls, handing it the application
     * context rather than the Activity. Any Throwable is logged and swallowed, which leaves
     * counting off.
     */
    private void startCalcStep(Context context) {
        try {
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
        private static final StepInjection INSTANCE = new StepInjection();
    }

    public static StepInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Returns a new StepRepository on each call; nothing is cached.
     */
    public StepDataSource provideDataSource() {
        return new StepRepository();
    }

    /**
     * These delegate to presentation.StepHelper, which is a different class from
     * com.galdarix.uhome.uplus.step.StepHelper despite the shared name.
     */
    public int provideCurrentStep() {
        return com.galdarix.uhome.uplus.step.presentation.StepHelper.getCurrentStep();
    }

    public long provideLastUploadTime() {
        return com.galdarix.uhome.uplus.step.presentation.StepHelper.getLastUploadTime();
    }

    public boolean provideSupportStep() {
        return com.galdarix.uhome.uplus.step.presentation.StepHelper.getSupportStep();
    }
}
