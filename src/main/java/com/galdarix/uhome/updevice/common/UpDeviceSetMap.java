/*
 * Contract for grouping targets under string keys, with keyless overloads, a count across all
 * keys, and clearing of one key or of everything.
 */
package com.galdarix.uhome.updevice.common;

import java.util.List;

public interface UpDeviceSetMap<Target> {

    int total();

    int size();

    int size(String key);

    boolean isEmpty();

    boolean isEmpty(String key);

    void add(Target target);

    void put(String key, Target target);

    void remove(Target target);

    void remove(String key, Target target);

    List<Target> get();

    List<Target> get(String key);

    void clear();

    void clear(String key);

    void clearAll();
}
