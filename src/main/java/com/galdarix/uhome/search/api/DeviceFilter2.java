/*
 * Predicate that decides whether a scan record string is accepted.
 */
package com.galdarix.uhome.search.api;

public interface DeviceFilter2 {

    boolean accept(String scanRecord);

}
