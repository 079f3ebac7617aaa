package com.galdarix.uhome.uplus.step.presentation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galdarix.uhome.uplus.step.cache.UpStepCache;

/**
 * Counts today's steps with the phone's step counter. The counter gives the steps since the
 * phone started, so the first reading of a day is kept as that day's base and today's steps are
 * the reading less the base; after a restart of the phone (the reading falls below the base) the
 * base moves so that the steps already counted today are kept.
 */
public class UpStep implements SensorEventListener {

    private static final String KEY_BASE_DATE = "up_step_base_date";
    private static final String KEY_BASE_COUNT = "up_step_base_count";

    private boolean started;

    /**
     * Registers with the step counter once; records whether the phone has one.
     */
    public void startStep(Context context) {
        if (started) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        StepHelper.saveSupportStep(counter != null);
        if (counter != null) {
            started = sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        StepHelper.saveCurrentStep(todaySteps((long) event.values[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    int todaySteps(long sinceBoot) {
        String today = StepHelper.getTodayDate();
        long base = UpStepCache.getLong(KEY_BASE_COUNT, 0);
        if (!today.equals(UpStepCache.getString(KEY_BASE_DATE, ""))) {
            base = sinceBoot;
            UpStepCache.putString(KEY_BASE_DATE, today);
            UpStepCache.putLong(KEY_BASE_COUNT, base);
        } else if (sinceBoot < base) {
            base = sinceBoot - StepHelper.getCurrentStep();
            UpStepCache.putLong(KEY_BASE_COUNT, base);
        }
        return (int) (sinceBoot - base);
    }
}
