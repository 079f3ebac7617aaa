/*
 * Detects a shake of the device from accelerometer readings and, when conditions allow, opens the
 * voice screen with a short vibration. A single shared instance keeps the previous reading and its
 * time; onSensorChanged compares each new reading against them to estimate a speed. startListner
 * must be called to begin receiving events and stopLinster to end them. The context passed on the
 * first getInstance call is kept for the instance's lifetime.
 */
package com.galdarix.uhome.uplus.business.sensor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.shake.presentation.voice.VoiceActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * 摇一摇监听器,重力感应
 * 
 * 
 */
public class ShakeListener implements SensorEventListener {
    /** 日志对象 **/
    private static final String TAG = ShakeListener.class.getSimpleName();
    /** 加速度阀值（速度阀值） **/
    private final static int SPEED_SHRESHOLD = 2000;
    /** 时间间隔 **/
    private final static int UPTATE_INTERVAL_TIME = 100;
    /** 当前对象 **/
    private static ShakeListener instance = null;
    /** 手机上一个位置时重力感应坐标 **/
    private float lastX;
    private float lastY;
    private float lastZ;
    /** 上次检测时间 **/
    private long lastUpdateTime;
    /** 上下文 **/
    private Context context;

    /** 私有构造函数 **/
    private ShakeListener(Context c) {
        this.context = c;
    }

    /** 获取实例 **/
    public static ShakeListener getInstance(Context c) {

        // The instance is created once, with the first caller's context; later calls ignore their
        // argument.
        if (null == instance) {
            synchronized (ShakeListener.class) {
                if (instance == null) {
                    instance = new ShakeListener(c);
                }
            }
        }
        return instance;
    }

    /** 开启监听 **/
    public void startListner() {
        SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = null;
        if (sManager != null) {
            sensor = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Registration happens only when the device reports an accelerometer; otherwise the
            // call does nothing.
            sManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** 停止监听 **/
    public void stopLinster() {
        SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // 时间差
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 判断是否达到了监听时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        // 更新
        lastUpdateTime = currentUpdateTime;
        // 传感器信息
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 获取坐标差
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // 更新
        lastX = x;
        lastY = y;
        lastZ = z;
        // 计算
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD) {
            shaked();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 震动了
    private void shaked() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The class name of the top activity in the front task is used to avoid reopening the
        // voice screen while it is already showing.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String getClaseName = cn.getClassName();
        // A shake acts only if the app is in front, the voice screen is not on top, the
        // shake_set_switch preference is on (default true) and a user is logged in.
        if (UIUtil.isAppTop(context) && getClaseName.indexOf("VoiceActivity") == -1
                && PreferencesUtils.getBoolean(context, "shake_set_switch", true)
                && UserManager.getInstance(context).isLogin(context)) {
            if (!isScreenLocked(context)) {
                Intent intent = new Intent(context, VoiceActivity.class);
                // NEW_TASK is needed because the stored context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // 震动提醒
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(20);
            }
        }
    }

    private boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

}
