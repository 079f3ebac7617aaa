// Stand-in for RxCache 2 (com.github.VictorAlbertos.RxCache, JitPack only, not served by the registry).
// Providers are kept in memory for this process (no disk layer): a value stays until its @LifeCache runs out.
package io.rx_cache2;

/** Separates the cached values of one provider, e.g. one entry per location. */
public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
