/*
 * Minimal set contract: membership test, add, remove and clear.
 */
package com.galdarix.uhome.search.filter;

public interface SetFilter {

    boolean contains(Object o);

    void add(Object o);

    void remove(Object o);

    void clear();
}
