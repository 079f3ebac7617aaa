/*
 * Callback contract for mesh notifications and attribute and event id lists.
 */
package com.galdarix.uhome.control.local.api;

import java.util.List;

public interface BleMeshListener {

    void onMeshNotify(String devId, String uplusId, String name);

    void onMeshAttributes(String deviceId, List<Integer> attributes);

    void onMeshEvents(String deviceId, List<Integer> events);
}
