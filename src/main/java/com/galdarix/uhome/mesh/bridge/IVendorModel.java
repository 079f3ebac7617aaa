/*
 * Registers vendor models by element and model id, and sends raw vendor payloads; both return int
 * codes.
 */
package com.galdarix.uhome.mesh.bridge;

public interface IVendorModel {

    int registerVendorModel(int elementId, int modelId, IVendorModelCallback callback);

    int sendVendorData(int modelId, int opCode, byte[] data, int length);
}
