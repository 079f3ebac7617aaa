package com.galdarix.uhome.mesh.service;

import com.galdarix.library.common.logger.uSDKLogger;

/**
 * The mesh HAL of the native core: MeshController hands it the key indexes and the unicast address
 * once the stack is initialised, retrying while the answer is not 0. The native core is not part of
 * this build, so the HAL logs the values and answers 0.
 */
public class MeshNativeService {

    private static class InstanceHolder {
        private static final MeshNativeService INSTANCE = new MeshNativeService();
    }

    private MeshNativeService() {
    }

    public static MeshNativeService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int initHal(int netKeyIndex, int appKeyIndex, int unicast) {
        uSDKLogger.d("mesh hal init netKey %d appKey %d unicast %d", netKeyIndex, appKeyIndex, unicast);
        return 0;
    }
}
