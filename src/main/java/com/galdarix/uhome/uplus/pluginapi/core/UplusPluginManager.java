/*
 * Process-wide registry that maps a plugin interface's Class object to its implementation.
 * Registration is first-wins: a class already present keeps its implementation, and a null class
 * or null implementation is ignored. A lookup returns null for a class that was never registered.
 */
package com.galdarix.uhome.uplus.pluginapi.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理器
 *
 */
public class UplusPluginManager {

    private static final String TAG = "UplusPluginManager";

    private Map<Class, BasePlugin> pluginClassMap = new ConcurrentHashMap<Class, BasePlugin>();

    private UplusPluginManager() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static UplusPluginManager getInstance() {
        return UplusPluginManager.Singleton.INSTANCE;
    }

    /**
     * 获取插件实例
     *
     * @param clazz 插件对应的类对象
     * @param <T>   继承插件基类的具体插件
     * @return 返回对应类对象的插件实现对象，如果没有找到返回null
     */
    @SuppressWarnings("unchecked")
    public <T extends BasePlugin> T getPlugin(Class<T> clazz) {
        // The cast is unchecked because registerPlugin does not verify that impl implements the
        // class. A mismatch would show up as a ClassCastException where the caller uses the
        // result.
        return (T) pluginClassMap.get(clazz);
    }

    /**
     * 注册插件实例
     *
     * @param plugin 插件类对象
     * @param impl   插件实现类对象
     */
    public void registerPlugin(Class<? extends BasePlugin> plugin, BasePlugin impl) {
        // A repeat registration is dropped without notice: registering AlipayPlugin twice keeps
        // the first implementation.
        if (plugin != null && impl != null && !pluginClassMap.containsKey(plugin)) {
            pluginClassMap.put(plugin, impl);
        }
    }

    private static final class Singleton {
        private static final UplusPluginManager INSTANCE = new UplusPluginManager();
    }

}
