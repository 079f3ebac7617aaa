/*
 * Keeps targets in insertion-ordered sets grouped under string keys. Each overload without a key
 * forwards to its keyed form using universalKey. That key is the constructor argument, or a random
 * UUID when the argument is blank. Every access to the map happens while holding the lock on
 * targetSetMap, and get hands back a copied list, so callers can iterate it outside the lock. A
 * target added twice under one key is stored once.
 */
package com.galdarix.uhome.updevice.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UpDeviceCarrier<Target> implements UpDeviceSetMap<Target> {

    private final String universalKey;

    private final Map<String, Set<Target>> targetSetMap;

    public UpDeviceCarrier() {
        this(null);
    }

    public UpDeviceCarrier(String key) {
        if (UpDeviceHelper.isNotBlank(key)) this.universalKey = key;
        else this.universalKey = UUID.randomUUID().toString();

        this.targetSetMap = new LinkedHashMap<>();
    }

    /**
     * Used by put and remove, which reject a blank key or a null target with
     * IllegalArgumentException.
     */
    protected void checkOrThrow(String key, Target target) {
        if (UpDeviceHelper.isBlank(key))
            throw new IllegalArgumentException("The target key cannot be EMPTY.");

        if (target == null)
            throw new IllegalArgumentException("The target cannot be NULL.");
    }

    /**
     * Creates and stores an empty set for a key not seen before, so even reads such as size or
     * isEmpty add an entry. Callers hold the targetSetMap lock because LinkedHashMap itself is not
     * thread-safe.
     */
    protected Set<Target> getTargetSet(final String key) {
        Set<Target> targetSet = targetSetMap.get(key);

        if (targetSet == null) {
            targetSet = new LinkedHashSet<>();

            targetSetMap.put(key, targetSet);
        }

        return targetSet;
    }

    @Override
    public int total() {
        synchronized (targetSetMap) {
            int count = 0;

            for (final String key : targetSetMap.keySet()) {
                Set<Target> targets = targetSetMap.get(key);

                if (targets == null) continue;

                count += targets.size();
            }

            return count;
        }
    }

    @Override
    public int size() {
        return size(universalKey);
    }

    @Override
    public int size(String key) {
        synchronized (targetSetMap) {
            return getTargetSet(key).size();
        }
    }

    @Override
    public boolean isEmpty() {
        return isEmpty(universalKey);
    }

    @Override
    public boolean isEmpty(String key) {
        synchronized (targetSetMap) {
            return getTargetSet(key).isEmpty();
        }
    }

    @Override
    public void add(Target target) {
        put(universalKey, target);
    }

    @Override
    public void put(String key, Target target) {
        checkOrThrow(key, target);

        synchronized (targetSetMap) {
            getTargetSet(key).add(target);
        }
    }

    @Override
    public void remove(Target target) {
        remove(universalKey, target);
    }

    @Override
    public void remove(String key, Target target) {
        checkOrThrow(key, target);

        synchronized (targetSetMap) {
            getTargetSet(key).remove(target);
        }
    }

    @Override
    public List<Target> get() {
        return get(universalKey);
    }

    @Override
    public List<Target> get(String key) {
        // A blank key returns null instead of an empty list, unlike size and isEmpty, which accept
        // any key.
        if (UpDeviceHelper.isBlank(key)) return null;

        synchronized (targetSetMap) {
            return new ArrayList<>(getTargetSet(key));
        }
    }

    @Override
    public void clear() {
        clear(universalKey);
    }

    @Override
    public void clear(String key) {
        // A blank key is silently ignored here, while put and remove throw for the same input.
        if (UpDeviceHelper.isBlank(key)) return;

        synchronized (targetSetMap) {
            getTargetSet(key).clear();
        }
    }

    @Override
    public void clearAll() {
        synchronized (targetSetMap) {
            // Drops every key, the default one included; later calls recreate empty sets lazily
            // through getTargetSet.
            targetSetMap.clear();
        }
    }
}
