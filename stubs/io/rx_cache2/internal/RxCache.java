// Stand-in for RxCache 2 (com.github.VictorAlbertos.RxCache, JitPack only, not served by the registry).
// Providers are kept in memory for this process (no disk layer): a value stays until its @LifeCache runs out.
package io.rx_cache2.internal;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.LifeCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RxCache {
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private RxCache() {
    }

    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Answers a provider call: a live cached value comes back at once, else the call's own
     * Observable runs and its value is kept for the method's @LifeCache.
     */
    private Object provide(Method method, Object[] args) {
        Observable<?> source = null;
        String key = method.getName();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Observable) {
                    source = (Observable<?>) arg;
                } else if (arg instanceof DynamicKey) {
                    key = key + "$" + ((DynamicKey) arg).getDynamicKey();
                }
            }
        }
        final String entryKey = key;
        Entry entry = entries.get(entryKey);
        if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
            return Observable.just(entry.value);
        }
        if (source == null) {
            // RxCache reports a missing value and loader with its own RxCacheException, but this
            // stub gives an IllegalStateException.
            return Observable.error(new IllegalStateException("no cached value and no loader for " + entryKey));
        }
        LifeCache lifeCache = method.getAnnotation(LifeCache.class);
        final long lifetime = lifeCache == null ? Long.MAX_VALUE : lifeCache.timeUnit().toMillis(lifeCache.duration());
        return source.doOnNext(value -> {
            long now = System.currentTimeMillis();
            long expiresAt = lifetime > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + lifetime;
            entries.put(entryKey, new Entry(value, expiresAt));
        });
    }

    public static class Builder {
        private File cacheDirectory;
        private int maxMBPersistenceCache;

        public Builder setMaxMBPersistenceCache(int maxMB) {
            this.maxMBPersistenceCache = maxMB;
            return this;
        }

        /**
         * RxCache keeps provider values as files in cacheDirectory, written through the speaker.
         * This stub ignores both and keeps values only in memory, and the megabyte limit has no
         * effect.
         */
        public RxCache persistence(File cacheDirectory, GsonSpeaker speaker) {
            this.cacheDirectory = cacheDirectory;
            return new RxCache();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(RxCache.this, args);
                }
                return provide(method, args);
            }
        };
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers}, handler);
    }
}
