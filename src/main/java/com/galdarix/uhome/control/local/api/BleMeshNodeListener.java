/*
 * Callback contract for mesh nodes being added, updated or removed.
 */
package com.galdarix.uhome.control.local.api;

import com.galdarix.uhome.control.local.model.OneKeyConnectDto;

public interface BleMeshNodeListener {

    void onMeshNodeAdded(OneKeyConnectDto deviceDto);

    void onMeshNodeUpdated(OneKeyConnectDto deviceDto);

    void onMeshNodeRemoved(OneKeyConnectDto deviceDto);
}
