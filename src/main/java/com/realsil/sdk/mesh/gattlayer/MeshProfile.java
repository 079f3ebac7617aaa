/*
 * Holds the GATT service and characteristic UUIDs used to find the mesh endpoints on a peer: the
 * Mesh Provisioning service (0x1827) and Mesh Proxy service (0x1828), each with a data-in and
 * data-out characteristic, plus a fast provisioning service with its own pair. Every value is a
 * static constant built once when the class loads.
 */
package com.realsil.sdk.mesh.gattlayer;

import java.util.UUID;

public class MeshProfile {

    public final static UUID SERVICE_MESH_PROV_UUID = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");    //Gatt Service: Mesh Provisioning Service
    public final static UUID CHAR_MESH_PROV_DATA_OUT_UUID = UUID.fromString("00002adb-0000-1000-8000-00805f9b34fb");
    public final static UUID CHAR_MESH_PROV_DATA_IN_UUID = UUID.fromString("00002adc-0000-1000-8000-00805f9b34fb");

    public final static UUID SERVICE_MESH_PROXY_UUID = UUID.fromString("00001828-0000-1000-8000-00805f9b34fb");   //Gatt Service: Mesh Proxy Service
    public final static UUID CHAR_MESH_PROXY_DATA_OUT_UUID = UUID.fromString("00002add-0000-1000-8000-00805f9b34fb");
    public final static UUID CHAR_MESH_PROXY_DATA_IN_UUID = UUID.fromString("00002ade-0000-1000-8000-00805f9b34fb");

    /**
     * Unlike the two services above, this service UUID is not on the Bluetooth base UUID, while
     * its two characteristics are 16-bit values expanded on that base.
     */
    public final static UUID SERVICE_MESH_FAST_PROV_UUID = UUID.fromString("0000e3ff-3c17-d293-8e48-14fe2e4da212");    //Gatt Service: Mesh Fast Provisioning Service
    public final static UUID CHAR_MESH_FAST_PROV_DATA_OUT_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public final static UUID CHAR_MESH_FAST_PROV_DATA_IN_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
}
