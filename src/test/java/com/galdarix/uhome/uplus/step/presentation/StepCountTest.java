package com.galdarix.uhome.uplus.step.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.step.StepInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Steps: the step counter's readings become today's steps, which the pedometer plugins read; a phone restart (the reading falls below the day's base) keeps the steps already counted.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest {

    @Test
    public void counterReadingsGiveTodaysStepsAcrossARestart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);

        StepInjection.initialize(app);
        // the counter StepInjection starts once the permission is granted (a new one: the injection keeps its own per process)
        new UpStep().startStep(app);
        assertTrue(StepInjection.getInstance().provideSupportStep());

        for (int sinceBoot : new int[] {1000, 1250, 40, 50}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {sinceBoot}).build());
        }
        assertEquals(260, StepInjection.getInstance().provideCurrentStep());
    }
}
