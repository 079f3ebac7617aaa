/* Stand-in for the mPaaS application framework's LauncherApplicationAgent (outside host framework, served by no
 * registry): the framework's entry point, holding the application context and the framework's services. */
package com.alipay.mobile.framework;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private Context applicationContext;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    /** The framework's services, found by the name of the interface they serve. */
    public static class MicroApplicationContext {
        private final Map<String, Object> services = new ConcurrentHashMap<>();

        public Object findServiceByInterface(String name) {
            return services.get(name);
        }

        public void registerService(String name, Object service) {
            services.put(name, service);
        }
    }
}
