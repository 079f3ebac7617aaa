package com.galdarix.uhome.nebula.plugins;

import android.content.Context;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Joins the plugin framework to the Nebula container: every action the plugin managers registered with
 * PluginActionManager is registered for NebulaPluginCommonModule, which hands the call on to the plugin.
 */
public class NebulaPluginsManager {

    /**
     * Actions already traced per page: action name to the page URLs it was traced on.
     */
    public static HashMap<String, ArrayList<String>> tracePageCache = new HashMap<>();

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;
    private String[] registrationActions;

    private NebulaPluginsManager() {
    }

    public static NebulaPluginsManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Only the first call registers; the plugin managers must have registered their actions before.
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;
        Set<String> actionNames = PluginActionManager.getInstance().getActionNameSet();
        registrationActions = actionNames.toArray(new String[0]);
        NebulaLog.logger().info("NebulaPluginsManager register {} plugin actions", registrationActions.length);
        MPNebula.registerH5Plugin(NebulaPluginCommonModule.class.getName(), null, "page", registrationActions);
    }

    /**
     * The actions registered for the common module; null before initialize.
     */
    public String[] getRegistrationActions() {
        return registrationActions;
    }

    private static class Singleton {
        static final NebulaPluginsManager INSTANCE = new NebulaPluginsManager();
    }
}
