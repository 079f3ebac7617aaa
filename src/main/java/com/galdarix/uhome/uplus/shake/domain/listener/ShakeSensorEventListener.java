/*
 * Turns a detected shake into opening VoiceActivity. One process-wide instance holds the
 * application context and a seismic ShakeDetector whose callback is this object. startListner and
 * stopListner register it with the sensor service and remove it again, and ToggleShakeStatus
 * drives both. hearShake hands off to shaked, which runs the checks, launches the screen and gives
 * a short vibration.
 */
package com.galdarix.uhome.uplus.shake.domain.listener;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.shake.ShakeInjection;
import com.galdarix.uhome.uplus.shake.presentation.voice.VoiceActivity;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.squareup.seismic.ShakeDetector;

/**
 * Process-wide shake listener. A shake opens VoiceActivity only if shake is enabled, the user is
 * logged in, this app is on top but not its voice screen, and the screen is unlocked.
 */
public class ShakeSensorEventListener implements ShakeDetector.Listener {

    private Context context;

    private ShakeDetector shakeDetector;

    private static ShakeSensorEventListener instance;

    private ShakeSensorEventListener(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity
        // that was passed in.
        this.context = context.getApplicationContext();
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setSensitivity(20);
    }

    /**
     * The application context from the first call is kept for the life of the instance. Contexts passed in
     * later calls are ignored.
     */
    public static ShakeSensorEventListener getInstance(Context context) {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ShakeSensorEventListener.class) {
                if (instance == null) {
                    instance = new ShakeSensorEventListener(context);
                }
            }
        }
        return instance;
    }

    public void startListner() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registers with the sensor service taken from the kept application context. hearShake
        // fires only between this call and stopListner.
        shakeDetector.start(sensorManager);
    }

    public void stopListner() {
        shakeDetector.stop();
    }

    @Override
    public void hearShake() {
        shaked();
    }

    private void shaked() {
        // The system checks run first, so the blocking reads of the setting and the login state
        // happen only when a launch could follow.
        if (!isAppTopNotVoiceTop(context) || isScreenLocked(context)) {
            return;
        }

        // blockingSingle waits on the calling thread and expects the use case to emit exactly one
        // value, as ShakeRepository's getShakeStatus does.
        boolean isOpen = ShakeInjection.provideGetShakeStatus()
                .executeUseCase().blockingSingle();//监听是否开启
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();

        if (isOpen && isLogin) {
            Intent intent = new Intent(context, VoiceActivity.class);
            // NEW_TASK is needed because the start comes from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 20 ms vibration marks that the voice screen was launched.
            vibrator.vibrate(20);
        }
    }

    private static boolean isAppTopNotVoiceTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read, and get(0) assumes the list has at least one entry.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String packageName = cn.getPackageName();
        String pageName = cn.getClassName();

        // Any top class whose name contains VoiceActivity blocks a launch, and this test runs
        // before the package comparison.
        if (pageName.indexOf("VoiceActivity") != -1) {
            return false; // the voice page is already open
        } else if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
            return true; //正在运行
        }
        return false; //后台运行
    }

    private boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context
                .KEYGUARD_SERVICE);
        // True while the keyguard is restricting input, and in that case shaked returns without
        // launching.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
