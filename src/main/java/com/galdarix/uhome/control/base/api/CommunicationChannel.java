package com.galdarix.uhome.control.base.api;

/**
 * Enum CommunicationChannel describes communication channel to device which
 * commands and events are sent from(also delivered to).
 *
 */
public enum CommunicationChannel {
    /**
     * Field default in CommandInfo, though its only constructor always replaces it.
     */
    Auto,
    Local,
    Remote,
    BLE,
    BLEMesh,
    BLEMeshGateway,
}
