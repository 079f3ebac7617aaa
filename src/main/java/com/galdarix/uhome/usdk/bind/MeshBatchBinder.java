package com.galdarix.uhome.usdk.bind;

/**
 * getInstance delegates to the mesh package's MeshBatchBinder. Progress constants step by 20 up to 100.
 */
public interface MeshBatchBinder {

    static MeshBatchBinder getInstance() {
        return com.galdarix.uhome.usdk.bind.mesh.MeshBatchBinder.getInstance();
    }

    void bindBleMeshDevices(BLEMeshBatchBindInfo bindInfo, IBindBLEMeshDevicesCallback callback);

    int PROGRESS_20  = 20;
    int PROGRESS_40  = 40;
    int PROGRESS_60  = 60;
    int PROGRESS_80  = 80;
    int PROGRESS_100 = 100;
}
