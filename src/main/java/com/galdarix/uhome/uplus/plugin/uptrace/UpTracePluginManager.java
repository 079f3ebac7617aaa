/*
 * Registers the four trace actions with PluginActionManager once and gives access to an
 * UpTraceManager. It uses one set by the host or, failing that, one obtained from UpTraceInjection
 * on first request. Building the singleton also registers it as PluginActionManager's manager-init
 * interface, so that happens on the first getInstance call.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uptrace.action.TrackWithResultAction;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpTracePluginManager implements ManagerInitInterface {

    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private UpTracePluginManager() {
        // Runs when the holder class first builds the instance, handing this manager to
        // PluginActionManager as its init interface.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    private static final class Singleton {
        private static final UpTracePluginManager INSTANCE = new UpTracePluginManager();
    }
    private UpTraceManager upTraceManager;

    public void setUpTraceManager(UpTraceManager upTraceManager) {
        this.upTraceManager = upTraceManager;
    }

    public UpTraceManager getUpTraceManager() {
        // A manager set before the first get is kept; otherwise the injected one is cached and
        // reused on later calls.
        if (upTraceManager == null) {
            upTraceManager = UpTraceInjection.provideManager();
        }
        return upTraceManager;
    }

    public static UpTracePluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // getAndSet returns the previous value, so only the first call proceeds; every later call
        // returns at once.
        if (hasInit.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendActionClassString("startTrackForUpTrace","com.galdarix.uhome.uplus.plugin.uptrace.action.StartTrackAction");
        PluginActionManager.getInstance().appendActionClassString("finishTrackForUpTrace","com.galdarix.uhome.uplus.plugin.uptrace.action.FinishTrackAction");
        PluginActionManager.getInstance().appendActionClassString("trackFinishColdBootForUpTrace","com.galdarix.uhome.uplus.plugin.uptrace.action.TrackFinishColdBootAction");
        PluginActionManager.getInstance().appendActionClassString(TrackWithResultAction.ACTION,"com.galdarix.uhome.uplus.plugin.uptrace.action.TrackWithResultAction");
    }

}
