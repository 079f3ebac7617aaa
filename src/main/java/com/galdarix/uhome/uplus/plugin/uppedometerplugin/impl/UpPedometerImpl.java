/*
 * Supplies the step count by asking the StepInjection singleton on every call. Nothing is cached
 * here, so each read gives that source's current value.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin.impl;

import com.galdarix.uhome.uplus.plugin.uppedometerplugin.UpPedometerProvider;
import com.galdarix.uhome.uplus.step.StepInjection;

/**
 * 计步器实现类
 */
public class UpPedometerImpl implements UpPedometerProvider {
    @Override
    public int getCurrentStep() {
        return StepInjection.getInstance().provideCurrentStep();
    }
}
