// Stand-in for RxCache 2 (com.github.VictorAlbertos.RxCache, JitPack only, not served by the registry).
// Providers are kept in memory for this process (no disk layer): a value stays until its @LifeCache runs out.
package io.rx_cache2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/** How long a provider's value may be served from the cache. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifeCache {
    long duration();

    TimeUnit timeUnit();
}
