/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.nebula.provider.H5ProviderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The container's provider registry: providers by the name of the interface they serve. */
public class H5Utils {
    private static final H5ProviderManager MANAGER = new H5ProviderManager() {
        private final Map<String, Object> providers = new ConcurrentHashMap<>();

        @Override
        public void setProvider(String name, Object provider) {
            if (name == null) {
                return;
            }
            if (provider == null) {
                providers.remove(name);
            } else {
                providers.put(name, provider);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProvider(String name) {
            return name == null ? null : (T) providers.get(name);
        }
    };

    private H5Utils() {
    }

    /** The registry; null while the container is not ready (the app's hook may say so). */
    public static H5ProviderManager getH5ProviderManager() {
        return MANAGER;
    }

    public static void setProvider(String name, Object provider) {
        H5ProviderManager manager = getH5ProviderManager();
        if (manager != null) {
            manager.setProvider(name, provider);
        }
    }

    public static <T> T getProvider(String name) {
        H5ProviderManager manager = getH5ProviderManager();
        return manager == null ? null : manager.<T>getProvider(name);
    }
}
