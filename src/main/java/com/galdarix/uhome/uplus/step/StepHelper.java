/*
 * Waits for a logged-in user's device list to finish refreshing, then looks for a device whose
 * type id is in a fixed list. On the first match it sets the stored health privacy flag and asks
 * StepInjection to start step counting on the main thread. startStep either handles an already
 * completed refresh at once or registers the singleton as a user-domain listener. onReceived then
 * feeds refresh-success events back into deviceListRefreshComplete. Once a match has been handled,
 * the isDeviceRefreshed flag makes later refreshes be ignored.
 */
package com.galdarix.uhome.uplus.step;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备列表刷新成功后，判断用户下是否有需要计步的设备，
 * 有则把健康隐私授权设置成true并主动开启计步
 */
public class StepHelper implements UpUserDomainListener {

    /**
     * Becomes true only after a matching device was found. While it is false, each refresh event
     * re-scans the device list, so a user with no matching device keeps being checked on every
     * refresh.
     */
    private AtomicBoolean isDeviceRefreshed = new AtomicBoolean(false);

    /**
     * 健康隐私KEY
     */
    private static final String KEY_HEALTH_PRIVACY = "health_privacy";

    /**
     * Private, so the instance the holder creates is the only one.
     */
    private StepHelper(){}

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this nested class.
     */
    private static class SingletonHolder {
        private static final StepHelper INSTANCE = new StepHelper();
    }

    //需要计步的设备列表
    private static final String[] NEED_STEP_DEVICE_TYPE_ID =
            new String[] {
                    "200861051c4085040128fbafa0d9bb000000bc9e7b3ecabf7c5d6e7cfa854440",
                    "200861051c4085040121ad3d3057de000000643c84967e5cda6771250b3e8240"
            };

    /**
     * Runs the check now only if the user is logged in and the device list refresh has already
     * completed. In every other case it registers this instance as a listener, so onReceived runs
     * the check later.
     */
    public void startStep() {
        UpUserDomain upUserDomain = UpUserDomainInjection.provideUserDomain();
        if (upUserDomain.getLoginState() == UpUserLoginState.LOGGED_IN) {
            //看下设备列表刷新
            if (upUserDomain.isRefreshDeviceListCompleted()) {
                deviceListRefreshComplete();
            }
            else {
                Log.logger().debug("startStep user is login device not complete register listener");
                //用户登录了等设备列表刷新
                UpUserDomainInjection.provideUserDomain().registerListener(this);
            }
        } else {
            //用户还没有登录，注册监听等待
            Log.logger().debug("startStep user not login register listener");
            UpUserDomainInjection.provideUserDomain().registerListener(this);
        }
    }

    public void deviceListRefreshComplete() {
        if (!isDeviceRefreshed.get()) {
            Log.logger().debug("StepHelper deviceListRefreshComplete");
            User user = UpUserDomainInjection.provideUserDomain().getUser();
            if (user == null) return;
            //与列表对比，有需要计步的设备则开启计步
            List<Device> devices = user.getDeviceList(null);
            if (devices == null) return;
            for (Device device : devices) {
                String deviceCategory = device.typeId();
                // Matching uses String.equals, so a null type id matches nothing. Because of the
                // break, only the first matching device counts.
                if (Arrays.asList(NEED_STEP_DEVICE_TYPE_ID).contains(deviceCategory)) {
                    //更新健康隐私状态
                    updateHealthPrivacyState();
                    // Set before notifyStepStart, so a refresh event arriving meanwhile is
                    // skipped. It is set even when notifyStepStart returns early because no
                    // activity is available.
                    isDeviceRefreshed.set(true);
                    //开始计步
                    notifyStepStart();
                    break;
                }
            }
        }
        else {
            Log.logger().debug("StepHelper ignore deviceListRefreshComplete");
            return;
        }
    }

    /**
     * Writes true to the health_privacy key only when the stored value is false and the system is
     * Android 10 (API 29) or later. Below that, storage is left untouched.
     */
    private void updateHealthPrivacyState() {
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        boolean healthPrivacy = storage.getBooleanValue(KEY_HEALTH_PRIVACY, false);
        //如果健康隐私已经是开启了，直接return
        if (healthPrivacy) {
            Log.logger().debug("updateHealthPrivacyState health_privacy is true return");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.logger().debug("updateHealthPrivacyState system below Android 10 return");
            return;
        }
        storage.putBooleanValue(KEY_HEALTH_PRIVACY, true);
    }

    /**
     * Uses the top of the tracked activity stack as the context for StepInjection.startStep, which
     * needs an Activity to request a permission. Returns without starting when the stack is empty
     * or the top activity is null or finishing.
     */
    private void notifyStepStart() {
        //计步开始
        Stack<Activity> activityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (activityStack.isEmpty()) {
            Log.logger().warn("notifyStepStart activityStack is empty return");
            return;
        }
        Activity curActivity = activityStack.peek();
        if (curActivity == null || curActivity.isFinishing()) {
            Log.logger().warn("notifyStepStart curActivity is null return");
            return;
        }
        // StepInjection.startStep is always invoked on the main thread. It is called directly when
        // already on the main looper; otherwise it is posted through RxJava's Android main-thread
        // scheduler, and errors are only logged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //可以直接调用
            StepInjection.getInstance().startStep(curActivity);
        } else {
            Log.logger().debug("notifyStepStart switch main");
            //切换到主线程
            Observable.just(curActivity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> {
                        StepInjection.getInstance().startStep(v);
                    }, throwable -> {
                        Log.logger().warn("notifyStepStart switch main error", throwable);
                    });
        }
    }

    @Override
    public void onReceived(String action, UpUserDomain userDomain) {
        Log.logger().debug("StepHelper onReceived action is {}", action);
        // Only the device list refresh success action triggers the check; every other action is
        // just logged.
        if (TextUtils.equals(action, "onRefreshDeviceListSuccess")) {
            deviceListRefreshComplete();
        }
    }

    public static StepHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
