/*
 * Reports whether the foreground task's top activity belongs to the config flow. It asks
 * ActivityManager for the single most recent running task and emits true if that task's top
 * activity short class name contains any listed name.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ConfigProcessControl extends RxUseCase<Context, Boolean> {

    /**
     * Names are matched as substrings, so "ConfigActivity" also matches ".UsualConfigActivity";
     * any class whose short name contains a listed entry counts.
     */
    private List<String> activityNameList = new ArrayList<String>() {
        {
            this.add("UsualConfigActivity");
            this.add("DeviceConfigFailActivity");
            this.add("DeviceNoSmartActivity");
            this.add("BindScannerActivity");
            this.add("DuplicateDeviceActivity");
            this.add("DeviceCodeScannerActivity");
            this.add("WifiChangedActivity");
            this.add("BindingStepSelectActvity");
            this.add("PasswordResetActivity");
            this.add("ScannerActivity");
            this.add("ConfigActivity");
            this.add("ModelActivity");
            this.add("FinishActivity");
        }
    };

    @Override
    protected Observable<Boolean> buildUseCaseObservable (Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        //获取到最上层的Activity
        ActivityManager.RunningTaskInfo topActivity = am.getRunningTasks(1).get(0);
        String shortClassName = topActivity.topActivity.getShortClassName();

        boolean isActivity = false;

        for (String activityName : activityNameList) {
            // An empty or null short name never matches; once any name matches, the result stays
            // true.
            if (!TextUtils.isEmpty(shortClassName) && shortClassName.indexOf(activityName) != -1) {
                isActivity = true;
            }
        }

        // The answer is computed when the observable is built, not on subscription, and emitted as
        // one value.
        return Observable.just(isActivity);
    }
}
