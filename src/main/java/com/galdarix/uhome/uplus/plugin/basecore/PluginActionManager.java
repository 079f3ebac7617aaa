/*
 * Keeps a process-wide registry that maps action names to factories for plugin actions. Actions
 * are registered either as ready factories or as class names. getActionCreatorWithName checks the
 * factories first; for a class name it builds a reflective factory and caches it among the
 * factories. Separately, init callbacks added with setManagerInitInterface run in insertion order
 * when the static initialize is called.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginActionManager {

    /**
     * Ready factories, including reflective ones cached on first lookup.
     */
    private Map<String, UpPluginActionCreator> mUpPluginActionMaps;
    /**
     * Class names turned into factories on first lookup; entries stay here after caching.
     */
    private Map<String, String> mUpPluginStringMaps;
    private List<ManagerInitInterface> managerInitInterfaces;

    private static final class Singleton {
        private static final PluginActionManager INSTANCE = new PluginActionManager();
    }

    private PluginActionManager() {
        mUpPluginActionMaps = new HashMap<>();
        mUpPluginStringMaps = new HashMap<>();
        managerInitInterfaces = new ArrayList<>();
    }

    public static PluginActionManager getInstance() {
        return PluginActionManager.Singleton.INSTANCE;
    }


    public void setManagerInitInterface(ManagerInitInterface mii) {
        // Duplicates are not checked, so adding the same callback twice makes initialize run it
        // twice.
        managerInitInterfaces.add(mii);
    }

    public static void initialize(Context context) {
        getInstance().onInit(context);
    }

    private void onInit(Context context) {
        List<ManagerInitInterface> mi = managerInitInterfaces;
        if (mi == null) return;
        for (ManagerInitInterface m :
                mi) {
            // Null callbacks are skipped so the rest still run.
            if (m == null) continue;
            m.init();
        }
    }

    public boolean appendAction(String actionName, final UpPluginActionCreator actionCreator) {
        if (TextUtils.isEmpty(actionName) || actionCreator == null) {
            return false;
        }
        // A later call with the same name replaces the earlier factory.
        mUpPluginActionMaps.put(actionName, actionCreator);
        return true;
    }

    public boolean appendActionClassString(String actionName, final String actionClassName) {
        if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(actionClassName)) {
            return false;
        }
        mUpPluginStringMaps.put(actionName, actionClassName);
        return true;
    }

    public boolean removeAction(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        // Clears both maps, including any reflective factory already cached, so the name is gone
        // entirely; a name that was never registered still returns true.
        mUpPluginActionMaps.remove(actionName);
        mUpPluginStringMaps.remove(actionName);
        return true;
    }

    public UpPluginActionCreator getActionCreatorWithName(String actionName) {
        UpPluginActionCreator actionCreator = mUpPluginActionMaps.get(actionName);
        if (null != actionCreator) {
            return actionCreator;
        } else {
            // Because the factory map is checked first, a class name registered for a name that
            // already has a factory or cached creator is not used until removeAction clears it.
            final String actionClassName = mUpPluginStringMaps.get(actionName);
            if (TextUtils.isEmpty(actionClassName)) return null;
            actionCreator = new UpPluginActionCreator() {
                @Override
                public UpPluginAction create(PluginPlatform platform) {
                    try {
                        // The class needs a public constructor taking a PluginPlatform. A missing
                        // class, a missing constructor or a failing constructor prints the stack
                        // trace, and the factory returns null; it also returns null for an object
                        // that is not an UpPluginAction.
                        final Object action = Class.forName(actionClassName)
                                .getConstructor(PluginPlatform.class).newInstance(platform);
                        if (action instanceof UpPluginAction) return (UpPluginAction) action;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            Log.logger().error("mUpPluginActionMaps put reflect actionName = {}", actionName);
            mUpPluginActionMaps.put(actionName, actionCreator);
            return actionCreator;
        }
    }

    public Set<String> getActionNameSet() {
        Set<String> actionNameSet = new HashSet<>();
        // Union of both maps, so a name present in both appears once.
        actionNameSet.addAll(mUpPluginActionMaps.keySet());
        actionNameSet.addAll(mUpPluginStringMaps.keySet());
        return actionNameSet;
    }

    /**
     * 获取优化性能的开关宏 true-需要优化；false-不需要优化
     */
    public boolean getOptimizePluginsToggle() {
        return true;
    }
}
