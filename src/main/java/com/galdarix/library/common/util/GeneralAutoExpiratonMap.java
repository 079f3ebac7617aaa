/*
 * Sends each two-argument put through the parent's three-argument put with the stored timeout when
 * that timeout is positive, and through the parent's plain put otherwise. onTimeout only logs the
 * key and value as a warning.
 */
package com.galdarix.library.common.util;

import com.galdarix.library.common.logger.uSDKLogger;

public class GeneralAutoExpiratonMap<K, V> extends AutoExpirationMap<K, V> {
    private long timeout = 0;

    public GeneralAutoExpiratonMap(long timeout) {
        super();
        this.timeout = timeout;
    }

    public GeneralAutoExpiratonMap() {
        super();
    }

    @Override
    public V put(K key, V value) {
        if (timeout > 0) {
            return this.put(key, value, timeout);
        } else {
            return super.put(key, value);
        }
    }

    @Override
    public void onTimeout(K key, V value) {
        uSDKLogger.w("expiration key = %s, value = %s", key, value);
    }
}
