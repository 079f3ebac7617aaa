/*
 * Declares one hook, checkMeshScanIfNeed, taking nothing and returning nothing.
 */
package com.galdarix.uhome.mesh.api;

public interface MeshSearchTrigger {

    void checkMeshScanIfNeed();


}
