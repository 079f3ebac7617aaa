package com.galdarix.uhome.control.cloud.cache;

import java.util.Collection;
import java.util.List;

/**
 *
 * A container of devices.
 * @param <E> Entry type.
 *
 */
public interface DeviceCache<E> {
    /**
     * Load device from persist storage.
     */
    void load();

    /**
     * Add device into cache and persist storage.
     * @param key The key.
     * @param value Entry value.
     * @return True if the entry has been added.
     */
    boolean put(String key, E value);

    /**
     * Save device into cache and persist storage in batch.
     * @param devices The device entry list.
     * @return Saved device count.
     */
    int saveAll(List<E> devices);

    /**
     * Get the cache for the given key.
     * @param key The key.
     * @return Entry value.
     */
    E get(String key);

    /**
     * Remove an entry.
     * @param key The key.
     * @return True if the entry has been removed.
     */
    boolean remove(String key);

    /**
     * Remove entry in batch.
     * @param keys The key list.
     * @return Deleted count.
     */
    int removeAll(List<String> keys);

    /**
     * Return all keys of this cache.
     * @return The key collection.
     */
    Collection<String> getKeys();

    /**
     * Return all devices of this cache.
     * @return The entry collection.
     */
    Collection<E> getAll();

    /**
     * Clear all the cache.
     */
    void clear();

    /**
     * Close the cache.
     */
    void close();
}
