package com.galdarix.uhome.upbase.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The caches of the app by id, made by the factory the app sets at its start.
 */
public class UpCaches {

    private static final UpCaches INSTANCE = new UpCaches();

    private final Map<String, UpCache> caches = new HashMap<>();
    private Factory factory;

    public static UpCaches getInstance() {
        return INSTANCE;
    }

    public synchronized void setFactory(Factory factory) {
        this.factory = factory;
    }

    /** The cache of an id, the same one each time; null while no factory is set. */
    public synchronized UpCache getCache(String cacheId) {
        UpCache cache = caches.get(cacheId);
        if (cache == null && factory != null) {
            cache = factory.create(cacheId);
            caches.put(cacheId, cache);
        }
        return cache;
    }

    /** Makes the cache of an id. */
    public interface Factory {
        UpCache create(String cacheId);
    }
}
