package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.bind.mesh.MeshBatchBinderImpl;

/**
 * getInstance delegates to MeshBatchBinderImpl. Progress constants step by 20 up to 100.
 */
public interface MeshBatchBinder {

    static MeshBatchBinder getInstance() {
        return MeshBatchBinderImpl.getInstance();
    }

    void bindBleMeshDevices(BLEMeshBatchBindInfo bindInfo, IBindBLEMeshDevicesCallback callback);

    int PROGRESS_20  = 20;
    int PROGRESS_40  = 40;
    int PROGRESS_60  = 60;
    int PROGRESS_80  = 80;
    int PROGRESS_100 = 100;
}
