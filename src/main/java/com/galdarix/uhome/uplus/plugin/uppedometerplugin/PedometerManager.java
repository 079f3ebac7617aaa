/*
 * Holds the plugin's single step-count provider and forwards step queries to it. A provider must
 * be set before getCurrentStep is called; the plugin manager's init or optInit does this.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin;

/**
 * 计步器管理类
 */
public class PedometerManager {
    private UpPedometerProvider pedometerProvider;
    private static final class SingleHolder{
        private static final PedometerManager instance = new PedometerManager();
    }

    public static PedometerManager getInstance() {
        return SingleHolder.instance;
    }

    private PedometerManager() {
    }

    public void setPedometerProvider(UpPedometerProvider pedometerProvider) {
        this.pedometerProvider = pedometerProvider;
    }

    /**
     * With no provider set yet, the call on the null field throws NullPointerException.
     */
    public int getCurrentStep(){
        return pedometerProvider.getCurrentStep();
    }
}
