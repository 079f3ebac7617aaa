/*
 * Wires up the pedometer plugin by installing the step provider in PedometerManager and
 * registering the get-step action. There are two entry points: init registers by constructor
 * reference and optInit registers by class-name string. Both share one flag, so whichever runs
 * first does the work and the other does nothing.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uppedometerplugin.action.UpGetStepAction;
import com.galdarix.uhome.uplus.plugin.uppedometerplugin.impl.UpPedometerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 计步器插件管理类
 * 提供 初始化方法
 */
public class UpPedometerPluginManager implements ManagerInitInterface {

    private UpPedometerPluginManager(){

    }

    public static UpPedometerPluginManager getInstance() {
        return Singleton.instance;
    }

    private static final class Singleton{
        private static final UpPedometerPluginManager instance = new UpPedometerPluginManager();
    }

    /**
     * Shared by init and optInit, so at most one of them registers the action.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);



    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            // The provider is set before the action is registered, so the action has a provider to
            // read from.
            PedometerManager.getInstance().setPedometerProvider(new UpPedometerImpl());
            PluginActionManager.getInstance().appendAction(UpGetStepAction.ACTION, UpGetStepAction::new);
        }
    }


    public void optInit() {
        if (isInit.compareAndSet(false, true)) {
            PedometerManager.getInstance().setPedometerProvider(new UpPedometerImpl());
            // The literal key is the same as UpGetStepAction.ACTION, the name init registers
            // under.
            PluginActionManager.getInstance().appendActionClassString("getStepCountForPedometer","com.galdarix.uhome.uplus.plugin.uppedometerplugin.action.UpGetStepAction");
        }
    }
}
